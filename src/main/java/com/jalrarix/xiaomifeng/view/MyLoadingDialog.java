/*
 * Shows one of several panels inside a single dialog fragment that the user can't cancel: a
 * loading spinner, a two-button choice, a text toast, a text-with-image toast, a commit notice and
 * a sign-in check. A factory stores a type code and any strings in the arguments. onCreateView
 * binds the views of every panel, then uses that type to pick which set* method fills and reveals
 * its panel. Each panel setter calls closeAll before revealing its own panel, so it replaces
 * whatever was visible. Callers react through the optional listener interfaces, which the buttons
 * and the timers fire.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.app.AppProfile;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyLoadingDialog extends DialogFragment {

    TextView loading_dialog_cancel;
    ProgressBar loading_dialog_progressbar;
    TextView loading_dialog_tips;
    /**
     * Tip text the layout gives the loading panel, captured in onCreateView so setloading can
     * restore it after setTextCommit has overwritten the same view.
     */
    CharSequence loading_dialog_tips_default;
    /**
     * Pending auto-dismiss timer started by setTextSuccess; it is the only timer that closeAll
     * cancels.
     */
    Subscription textSuccessSubscription;
    Button positiveButton;
    Button negativeButton;
    TextView choice_content;
    RelativeLayout loading_container;
    RelativeLayout choice_container;
    LinearLayout toast_textimage_container;
    LinearLayout toast_text_container;
    ImageView toast_textimage_image;
    TextView toast_textimage_content;
    TextView toast_text_content;
    /**
     * Read by the positive button: true makes it dismiss before firing onDialogPosListener. Only
     * setCloseChoice and setNoCloseChoice assign it; setNetWorkError keeps whatever value it
     * already had, which starts as false.
     */
    boolean isChoiceNeedClose = false;
    LinearLayout signtip_container;
    TextView signtip_container_text;
    TextView signtip_container_title;
    Button signtip_container_check;

    public interface OnDialogCancel {
        void onCancel();
    }

    public interface OnDialogStart {
        void onStart();
    }

    public interface OnDialogDismiss {
        void onDismiss();
    }

    public interface OnDialogPos {
        void onPos();
    }

    public interface OnDialogNeg {
        void onNeg();
    }

    public interface OnDialogProceed {
        void proceed();
    }

    public void setOnDialogCancelListener(OnDialogCancel onDialogCancelListener) {
        this.onDialogCancelListener = onDialogCancelListener;
    }

    public void setOnDialogStartListener(OnDialogStart onDialogStartListener) {
        this.onDialogStartListener = onDialogStartListener;
    }

    public void setOnDialogDismissListener(OnDialogDismiss onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public void setOnDialogPosListener(OnDialogPos onDialogPosListener) {
        this.onDialogPosListener = onDialogPosListener;
    }

    public void setOnDialogNegListener(OnDialogNeg onDialogNegListener) {
        this.onDialogNegListener = onDialogNegListener;
    }

    public void setOnDialogProceedListener(OnDialogProceed onDialogProceedListener) {
        this.onDialogProceedListener = onDialogProceedListener;
    }

    /**
     * Every listener is optional and is checked for null where it is called. Each is read only
     * when a click, a timer or a set* method fires it, so it can be set before or after the dialog
     * is shown.
     */
    OnDialogCancel onDialogCancelListener;
    OnDialogStart onDialogStartListener;
    OnDialogDismiss onDialogDismissListener;
    OnDialogPos onDialogPosListener;
    OnDialogNeg onDialogNegListener;
    OnDialogProceed onDialogProceedListener;

    /**
     * Stores only the type, so it suits types 1 and 2. Types 3 to 7 read strings from the
     * arguments and need their own factory: getInstance(3) leaves text null, and setTextSuccess
     * then throws on text.replace.
     */
    public static MyLoadingDialog getInstance(int type) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        // Kept in the arguments Bundle, which the fragment framework restores when it recreates
        // the fragment, so onCreateView rebuilds the same panel.
        mBundle.putInt("type", type);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }

    /**
     * Type 3: a text toast that closes itself after 1500 ms.
     */
    public static MyLoadingDialog getInstanceWithText(String text) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 3);
        mBundle.putString("text", text);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }

    /**
     * Type 4: a choice whose positive button leaves the dialog open; only the negative button
     * dismisses.
     */
    public static MyLoadingDialog getInstanceWithChoice(String content, String pos, String neg) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 4);
        mBundle.putString("content", content);
        mBundle.putString("pos", pos);
        mBundle.putString("neg", neg);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }

    /**
     * Type 7: the same choice as type 4, but the positive button also dismisses before its
     * listener runs.
     */
    public static MyLoadingDialog getInstanceWithChoiceClose(String content, String pos, String neg) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 7);
        mBundle.putString("content", content);
        mBundle.putString("pos", pos);
        mBundle.putString("neg", neg);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }


    /**
     * Type 5: the loading panel reused as a notice with one button labelled pos.
     */
    public static MyLoadingDialog getInstanceWithCommit(String content, String pos) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 5);
        mBundle.putString("content", content);
        mBundle.putString("pos", pos);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }

    /**
     * Type 6: the sign-check panel, with content as its body text.
     */
    public static MyLoadingDialog getInstanceWithSignCheck(String content) {
        MyLoadingDialog myProgressDialog = new MyLoadingDialog();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 6);
        mBundle.putString("content", content);
        myProgressDialog.setArguments(mBundle);
        return myProgressDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requesting to turn the title OFF
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither outside touches nor the key listener below, which swallows BACK, can close the
        // dialog. Only a button, a timer or a direct dismiss call ends it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes BACK; any other key returns false and is handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }

        });
        View v = inflater.inflate(R.layout.dialog_myloading, container, false);
        loading_container = (RelativeLayout) v.findViewById(R.id.loading_container);
        loading_container.requestLayout();
        loading_dialog_cancel = (TextView) v.findViewById(R.id.loading_dialog_cancel);
        // Serves both the loading panel and the commit panel from setTextCommit. It dismisses
        // first and then fires onDialogCancelListener.
        loading_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ex) {
                }
                if (onDialogCancelListener != null) {
                    onDialogCancelListener.onCancel();
                }
            }
        });
        loading_dialog_progressbar = (ProgressBar) v.findViewById(R.id.loading_dialog_progressbar);
        loading_dialog_tips = (TextView) v.findViewById(R.id.loading_dialog_tips);
        // Must run before any set* call overwrites the tips view, or the layout's default text is
        // lost.
        loading_dialog_tips_default = loading_dialog_tips.getText();


        choice_container = (RelativeLayout) v.findViewById(R.id.choice_container);
        choice_content = (TextView) v.findViewById(R.id.choice_content);
        positiveButton = (Button) v.findViewById(R.id.positiveButton);
        // Dismisses only when isChoiceNeedClose is true, as for type 7. Otherwise the dialog stays
        // open and onDialogPosListener decides what happens next, for example by calling another
        // set* method.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChoiceNeedClose) {
                    try {
                        dismiss();
                    } catch (Exception ex) {
                    }
                }
                if (onDialogPosListener != null) {
                    onDialogPosListener.onPos();
                }
            }
        });
        negativeButton = (Button) v.findViewById(R.id.negativeButton);
        // Unlike the positive button, this one always dismisses before firing onDialogNegListener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ex) {
                }
                if (onDialogNegListener != null) {
                    onDialogNegListener.onNeg();
                }
            }
        });

        toast_textimage_container = (LinearLayout) v.findViewById(R.id.toast_textimage_container);
        toast_textimage_image = (ImageView) v.findViewById(R.id.toast_textimage_image);
        toast_textimage_content = (TextView) v.findViewById(R.id.toast_textimage_content);

        toast_text_container = (LinearLayout) v.findViewById(R.id.toast_text_container);
        toast_text_content = (TextView) v.findViewById(R.id.toast_text_content);

        signtip_container = (LinearLayout) v.findViewById(R.id.signtip_container);
        signtip_container_text = (TextView) v.findViewById(R.id.signtip_container_text);
        signtip_container_title = (TextView) v.findViewById(R.id.signtip_container_title);
        signtip_container_check = (Button) v.findViewById(R.id.signtip_container_check);
        // The sign-check button reuses onDialogPosListener rather than having its own listener,
        // and it always dismisses first.
        signtip_container_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception ex) {
                }
                if (onDialogPosListener != null) {
                    onDialogPosListener.onPos();
                }
            }
        });

        // Dispatch on the stored type: 1 loading, 2 network error, 3 auto-closing text, 4 choice
        // that stays open, 5 commit notice, 6 sign check, 7 choice that closes. Each branch tests
        // a different value, so at most one runs; any other type calls none of them.
        if (getArguments().getInt("type") == 1) {
            setloading();
        }
        if (getArguments().getInt("type") == 2) {
            setNetWorkError();
        }
        if (getArguments().getInt("type") == 3) {
            setTextSuccess(getArguments().getString("text"));
        }
        if (getArguments().getInt("type") == 4) {
            setNoCloseChoice(getArguments().getString("content"),
                    getArguments().getString("pos"),
                    getArguments().getString("neg"));
        }
        if (getArguments().getInt("type") == 5) {
            setTextCommit(getArguments().getString("content"),
                    getArguments().getString("pos"));
        }
        if (getArguments().getInt("type") == 6) {
            setSignCheck(getArguments().getString("content"));
        }
        if (getArguments().getInt("type") == 7) {
            setCloseChoice(getArguments().getString("content"),
                    getArguments().getString("pos"),
                    getArguments().getString("neg"));
        }

        // users of type 2 get the blue theme
        if (AppProfile.getInstance(getActivity()).getUserInfo().getType() == 2) {

            // Runs after the panel for the type has been set. It recolors the buttons and the
            // image toast whichever panel is showing.
            loading_dialog_cancel.setTextColor(getResources().getColor(R.color.text_blue));
            negativeButton.setTextColor(getResources().getColor(R.color.text_blue));
            positiveButton.setTextColor(getResources().getColor(R.color.text_blue));
            toast_textimage_content.setTextColor(getResources().getColor(R.color.text_blue));
            toast_textimage_image.setImageResource(R.drawable.toast_ok_blue);
        }
        return v;
    }

    /**
     * Shows the spinner panel with the layout's default tip and a fixed cancel label. Unlike the
     * text panels it does not fire onDialogStartListener. Before onCreateView the views are null,
     * so it only cancels the text-success timer.
     */
    public void setloading() {
        closeAll();
        if (loading_container != null && loading_dialog_cancel != null) {
            loading_container.setVisibility(View.VISIBLE);
            // The bar is made visible again because setTextCommit hides it inside this same panel.
            loading_dialog_progressbar.setVisibility(View.VISIBLE);
            loading_dialog_tips.setText(loading_dialog_tips_default);
            loading_dialog_cancel.setText("取消");
        }
    }

    /**
     * Fires onDialogStartListener even before the views exist; in that case nothing else changes.
     * A null text throws, and a literal backslash-n in the text becomes a line break. After 1500
     * ms on the main thread, unless another panel is set first, it dismisses and fires
     * onDialogDismissListener. Both are skipped if
     * the fragment has no FragmentManager by then.
     */
    public void setTextSuccess(String text) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        if (toast_text_container != null && toast_text_content != null) {
            toast_text_container.setVisibility(View.VISIBLE);
            toast_text_content.setText(text.replace("\\n", "\n"));
            // observeOn delivers the callback on the main thread, where the dismiss call and the
            // listener run alongside the view code.
            textSuccessSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (getFragmentManager() != null) {
                        try {
                            dismiss();
                        } catch (Exception ex) {

                        }
                        if (onDialogDismissListener != null) {
                            onDialogDismissListener.onDismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toast as setTextSuccess, but the dialog stays open: after 1500 ms it fires
     * onDialogProceedListener instead of dismissing. This timer is not kept in
     * textSuccessSubscription, so setting another panel does not stop proceed from firing while
     * the fragment still has a FragmentManager.
     */
    public void setTextSuccessWithOutClose(String text) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        if (toast_text_container != null && toast_text_content != null) {
            toast_text_container.setVisibility(View.VISIBLE);
            // A literal backslash followed by n becomes a real line break, so "a\\nb" shows on two
            // lines. A null text throws here.
            toast_text_content.setText(text.replace("\\n", "\n"));
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (getFragmentManager() != null) {
                        if (onDialogProceedListener != null) {
                            onDialogProceedListener.proceed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns the loading panel into a one-button notice: the spinner is hidden and the cancel
     * button is relabelled with pos. Pressing it therefore dismisses and fires
     * onDialogCancelListener, not onDialogPosListener.
     */
    public void setTextCommit(String text, String pos) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        // loading_container is not in this check. It is bound in onCreateView together with these
        // three views, so they are null or non-null together.
        if (loading_dialog_cancel != null && loading_dialog_tips != null && loading_dialog_progressbar != null) {
            loading_container.setVisibility(View.VISIBLE);
            loading_dialog_progressbar.setVisibility(View.GONE);
            loading_dialog_cancel.setText(pos);
            loading_dialog_tips.setText(text.replace("\\n", "\n"));
        }
    }

    /**
     * Shows the sign-check panel. The title depends on the user type from AppProfile: types 2 and
     * 1 get their own titles, and any other type keeps the layout's title.
     */
    public void setSignCheck(String text) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        if (signtip_container_text != null && signtip_container_check != null && signtip_container_title != null) {
            signtip_container.setVisibility(View.VISIBLE);
            signtip_container_text.setText(text.replace("\\n", "\n"));
            if (AppProfile.getInstance(getActivity()).getUserInfo().getType() == 2) {
                signtip_container_title.setText("当前人员今天已在如下任务签到");
            } else if (AppProfile.getInstance(getActivity()).getUserInfo().getType() == 1) {
                signtip_container_title.setText("今天您已在如下任务签到");
            }
        }
    }

    /**
     * Unlike setTextSuccess, the text is shown as given, with no \\n conversion. The timer
     * callback dismisses without checking getFragmentManager, and because the timer is not stored,
     * closeAll does not cancel it.
     */
    public void setTextImageSuccess(String text) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        if (toast_textimage_container != null && toast_textimage_content != null) {
            toast_textimage_container.setVisibility(View.VISIBLE);
            toast_textimage_content.setText(text);
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    try {
                        dismiss();
                    } catch (Exception ex) {

                    }
                    if (onDialogDismissListener != null) {
                        onDialogDismissListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * Image variant of setTextSuccessWithOutClose: after 1500 ms it fires onDialogProceedListener
     * while attached and leaves the dialog open.
     */
    public void setTextImageSuccessWithOutClose(String text) {
        if (onDialogStartListener != null) {
            onDialogStartListener.onStart();
        }
        closeAll();
        if (toast_textimage_container != null && toast_textimage_content != null) {
            toast_textimage_container.setVisibility(View.VISIBLE);
            toast_textimage_content.setText(text);
            Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (getFragmentManager() != null) {
                        if (onDialogProceedListener != null) {
                            onDialogProceedListener.proceed();
                        }
                    }

                }
            });
        }
    }

    /**
     * Fills the choice panel with a fixed message and fixed button labels. It does not touch
     * isChoiceNeedClose, so the positive button dismisses only if an earlier setCloseChoice left
     * the flag true.
     */
    public void setNetWorkError() {
        closeAll();
        if (choice_content != null && choice_container != null && positiveButton != null && negativeButton != null) {
            choice_container.setVisibility(View.VISIBLE);
            choice_content.setText("网络连接异常");
            positiveButton.setText("重试");
            negativeButton.setText("取消");

        }
    }

    /**
     * Runtime form of type 7. The flag is set only when the views exist, so calling this before
     * onCreateView changes nothing.
     */
    public void setCloseChoice(String content, String pos, String neg) {
        closeAll();
        if (choice_content != null && choice_container != null && positiveButton != null && negativeButton != null) {
            choice_container.setVisibility(View.VISIBLE);
            choice_content.setText(content.replace("\\n", "\n"));
            positiveButton.setText(pos);
            negativeButton.setText(neg);
            isChoiceNeedClose = true;
        }
    }

    /**
     * Runtime form of type 4. It resets the flag so the positive button leaves the dialog open
     * again.
     */
    public void setNoCloseChoice(String content, String pos, String neg) {
        closeAll();
        if (choice_content != null && choice_container != null && positiveButton != null && negativeButton != null) {
            choice_container.setVisibility(View.VISIBLE);
            choice_content.setText(content.replace("\\n", "\n"));
            positiveButton.setText(pos);
            negativeButton.setText(neg);
            isChoiceNeedClose = false;
        }
    }

    /**
     * Public way for callers to close the dialog; any failure is swallowed.
     */
    public void setFinish() {
        try {
            dismiss();
        } catch (Exception ex) {

        }
    }

    /**
     * Cancels the text-success timer first, so a pending auto-dismiss can't close the dialog after
     * it has switched to another panel.
     */
    private void closeAll() {
        if (textSuccessSubscription != null) {
            textSuccessSubscription.unsubscribe();
        }
        // All five containers are checked together. Before onCreateView they are null, so only the
        // unsubscribe above runs.
        if (loading_container != null && choice_container != null && toast_textimage_container != null && toast_text_container != null && signtip_container != null) {
            loading_container.setVisibility(View.GONE);
            choice_container.setVisibility(View.GONE);
            toast_textimage_container.setVisibility(View.GONE);
            toast_text_container.setVisibility(View.GONE);
            signtip_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A dialog already added under the same tag is dismissed before this one is added. It must
        // be a DialogFragment, or the cast throws.
        Fragment preFragment = manager.findFragmentByTag(tag);
        if (preFragment != null) {
            ((DialogFragment) preFragment).dismissAllowingStateLoss();
        }
        try {
            Class<DialogFragment> clazz = DialogFragment.class;
            // Sets DialogFragment's private mDismissed and mShownByMe flags through reflection,
            // then adds the fragment with commitAllowingStateLoss, so showing after state is saved
            // does not throw. If either field is missing, the exception is printed and the dialog
            // is never added.
            Field dismissed = clazz.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);

            Field shownByMe = clazz.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every dismiss in this class ends here, using dismissAllowingStateLoss and swallowing
     * exceptions. Calling it after state is saved, or a second time, therefore raises nothing.
     */
    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ex) {

        }

    }
}
