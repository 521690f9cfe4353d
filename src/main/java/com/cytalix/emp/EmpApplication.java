/*
 * Keeps the application context in a static field set in onCreate, so static helpers elsewhere can
 * reach the context and its resources without a reference passed in. It also records activities in
 * a list so exit can finish each one and then end the process.
 */
package com.cytalix.emp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.cytalix.emp.util.constants.AppConstants;

import java.util.LinkedList;
import java.util.List;

public class EmpApplication extends Application {

    private List<Activity> activityList = new LinkedList<Activity>();
    private static EmpApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getAppContext returns null until the framework has run onCreate.
        EmpApplication.mContext = this;
    }

    /**
     * Creates the instance lazily with new on first call and no locking; the list that addActivity
     * fills belongs to whichever object is called.
     */
    public static EmpApplication getInstance() {
        if (null == instance) {
            instance = new EmpApplication();
        }
        return instance;
    }

    private static Context mContext;

    public static Context getAppContext() {

        return EmpApplication.mContext;
    }

    public static Resources getAppResources() {

        // Returns null instead of throwing when called before onCreate has stored the context.
        return EmpApplication.mContext == null ? null
                : EmpApplication.mContext.getResources();
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 遍历所有Activity并finish，然后结束进程
    public void exit() {
        // Activities are finished in the order they were added, and none are removed from the list
        // here.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager activityManager = (ActivityManager) getAppContext()
                                                                           .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager
                       .killBackgroundProcesses(AppConstants.EMP_PACK);
    }

}
