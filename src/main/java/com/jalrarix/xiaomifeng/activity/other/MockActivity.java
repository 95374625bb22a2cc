/*
 * Hosts any support Fragment whose class is named in the launching Intent. genIntent puts that
 * class name into the path of a "fragment" scheme Uri, sets the shared action and copies in any
 * extras. onCreate reads the path back, loads the class by reflection and creates an instance. It
 * passes the Intent's extras to it as arguments and adds it to the content view. This happens only
 * when the content container is empty, so a recreated activity keeps its restored fragment instead
 * of stacking a second one.
 */
package com.jalrarix.xiaomifeng.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

/**
 * 用来展现Fragment的Activity，没有任何特性，只负责展示Fragment，用来通用的启动Fragment
 */
public class MockActivity extends FragmentActivity {

    private final static boolean DEBUG = false;
    private static final String TAG = "MockActivity";

    /**
     * Action set on every Intent built by genIntent.
     */
    public static final String FragmentIntention = "com.jalrarix.xiaomifeng.intent.action.Fragment";



    /**
     * Set only in the creation branch of onCreate, so it stays null when the activity is recreated
     * with a restored fragment.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportFragmentManager().findFragmentById(android.R.id.content)==null){
            Intent intent = getIntent();
            // Intent.getExtras returns null when no extras were put, and the fragment then gets
            // null arguments.
            Bundle extras = intent.getExtras();

            Class<?extends Fragment> fragmentClass = null;
            try {
                // 目标Fragment的类名保存在Uri的path中
                String path = intent.getData().getPath();

                // Strips one leading slash if present, so "/com.example.FooFragment" and
                // "com.example.FooFragment" both give the same class name.
                if(path.startsWith("/")){
                    path = path.substring(1);
                }

                // Any failure here, such as a missing data Uri or an unknown class name, is caught
                // below and rethrown as a RuntimeException.
                fragmentClass = (Class<? extends Fragment>) Class.forName(path);

            } catch (Exception e) {
                throw new RuntimeException("Target class must be a subclass of android.support.v4.app.Fragment. Or directly use StubFragmentActivity.genIntent(Class<? extends Fragment> fragmentClass, Bundle dateForFragment) to to generate intent.");
            }

            if(fragmentClass==null){
                throw new NullPointerException("Target Fragment class can not be NULL,Target type must not be empty, use intent.putExtra (StubFragmentActivity.TARGET_FRAGMENT_CLASS, fragmentClass) method to add target Fragment. Or directly use StubFragmentActivity.genIntent(Class<? extends Fragment> fragmentClass, Bundle dateForFragment) to to generate intent.");
            }




            try {
                // Needs an accessible no-argument constructor; reflection errors are rethrown
                // wrapped in a RuntimeException.
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Arguments are set before the fragment is added.
            fragment.setArguments(extras);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, fragment).commit();
        }


    }

    public static Uri getFragemtUri(Class<? extends Fragment> clazz) {

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("fragment");
        builder.path(clazz.getName());

        return builder.build();
    }

    /**
     * The class name travels in the data Uri and the bundle in the extras; a null bundle is simply
     * not copied.
     */
    public static Intent genIntent(Class<? extends Fragment> fragmentClass, Bundle dateForFragment) {

        Intent intent = new Intent(FragmentIntention);
        intent.setData(getFragemtUri(fragmentClass));
        if (dateForFragment != null) {
            intent.putExtras(dateForFragment);
        }

        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
