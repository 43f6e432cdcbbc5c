/*
 * Builds and shows modal dialogs: system AlertDialogs with one or two buttons, a list picker, and
 * animated success and error tip dialogs that dismiss themselves. The shorter two-button overloads
 * supply a default title and cancelable flag, then delegate to the full version, which colours its
 * buttons from resource ids and treats -1 as "use the default colour". Button colours are applied
 * only after show(), because the buttons exist from then on. The tip dialogs inflate their own
 * layout, swap it into the shown window at a fixed 200x150 dp size, run their animations, and
 * dismiss on a timer after the main animation ends.
 */
package com.garsalia.frame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.ydw.utils.DisplayUtil;
import com.garsalia.yxt.R;

public class DialogUtil {
    /**
     * Clicking an item calls the listener with that item's index and closes the dialog. The title
     * is used as given, with no default.
     */
    public static void showListDialog(final Context context, String title, String[] items,
                                      DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
        listDialog.setTitle(title);
        listDialog.setItems(items, onClickListener);
        listDialog.create().show();
    }

    /**
     * Uses a fixed title and one confirm button with no listener, so pressing the button only
     * closes the dialog.
     */
    public static void showAlertDialog(Context context, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
    }

    public static void showDialog(Context context, String title, String content) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
    }

    /**
     * The positive button is coloured after show(), since getButton returns null until the dialog
     * has been shown.
     */
    public static void showAlertDialog(Context context, String msg, String sure,
                                       DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(sure, listener)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.color_1));
    }
    /**
     * 弹出错误的弹出窗
     *
     * @param context
     * @param msg
     */
    public static void showErrorDialog(Context context, String msg) {
        // Passes an empty title, which showErrorDialog treats as no title, so the tip dialog shows
        // only the message.
        showErrorDialog(context,"",msg);
    }

    public static void showAlertDialog(Context context, CharSequence msg, String sure,
                                       DialogInterface.OnClickListener btnRightListener, String cancel,
                                       DialogInterface.OnClickListener btnLeftListener) {
        // Fills in the standard title, cancelable true and -1 for both colours, so the full
        // overload picks color_1 and color_3.
        showAlertDialog(context, "温馨提示", msg, sure, btnRightListener, cancel, btnLeftListener, true, -1, -1);
    }

    public static void showAlertDialog(Context context, CharSequence msg, String sure,
                                       DialogInterface.OnClickListener btnRightListener, String cancel,
                                       DialogInterface.OnClickListener btnLeftListener, boolean cancleable) {
        // Same as the overload above, but the caller decides whether the back key or an outside
        // tap can cancel the dialog.
        showAlertDialog(context, "温馨提示", msg, sure, btnRightListener, cancel, btnLeftListener, cancleable, -1, -1);
    }

    public static void showAlertDialog(Context context, CharSequence title, CharSequence msg, String sure,
                                       DialogInterface.OnClickListener btnRightListener, String cancel,
                                       DialogInterface.OnClickListener btnLeftListener, boolean cancleable, int btnRightColorId, int btnLeftColorId) {
        // A null or empty title becomes the standard title, so every dialog from this method has a
        // title bar.
        if (TextUtils.isEmpty(title)) {
            title = "温馨提示";
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(sure, btnRightListener)
                .setNegativeButton(cancel, btnLeftListener)
                .setCancelable(cancleable)
                .create();
        dialog.show();
        // -1 is the marker for "use the default". For example, passing (-1, R.color.x) gives a
        // color_1 right button and an x-coloured left button. Any other value must be a colour
        // resource id, because ContextCompat.getColor resolves it.
        btnRightColorId = btnRightColorId == -1 ? R.color.color_1 : btnRightColorId;
        btnLeftColorId = btnLeftColorId == -1 ? R.color.color_3 : btnLeftColorId;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, btnRightColorId));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, btnLeftColorId));
    }

    /**
     * Works like the full two-button dialog, but keeps the builder's default cancelable setting
     * and uses fixed colours: color_1 for the positive button and color_4 for the negative one.
     */
    public static void showLocationAlertDialog(Context context, CharSequence title, CharSequence msg,
                                               String sure,
                                               DialogInterface.OnClickListener btnRightListener, String cancel,
                                               DialogInterface.OnClickListener btnLeftListener) {
        if (TextUtils.isEmpty(title)) {
            title = "温馨提示";
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(sure, btnRightListener)
                .setNegativeButton(cancel, btnLeftListener)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.color_1));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.color_4));
    }

    /**
     * 成功对话框
     *
     * @param context
     * @param title
     * @param msg
     */
    public static void showSuccessDialog(Context context, String title, String msg) {
        // The builder gets only a style. Everything visible comes from the success layout, which
        // is set into the window below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog_no_bg);
        final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_success, null);

        // The cast assumes success_mask_layout is an animation set whose first child drives the
        // left mask and whose second child drives the right mask.
        AnimationSet maskLayoutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.success_mask_layout);
        final Animation tipLeftInAnim=OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate);

        final SuccessTickView mSuccessTick=view.findViewById(R.id.success_tick);
        final View mSuccessLeftMask=view.findViewById(R.id.mask_left);
        final View mSuccessRightMask=view.findViewById(R.id.mask_right);
        TextView tv_content=view.findViewById(R.id.tv_content);

        final AlertDialog dialog=builder.create();
        if(!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // show() runs before setContentView so the dialog's window is already set up; the inflated
        // view then replaces the AlertDialog's own content.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_tip_bg);
        //修改窗口参数，在写在对话框设置宽高属性的下面
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixes the window at 200x150 dp, converted to pixels through DisplayUtil.dip2px.
        params.width= DisplayUtil.dip2px(context,200);
        params.height=DisplayUtil.dip2px(context,150);
        dialog.getWindow().setAttributes(params);

        tv_content.setText(msg);
        mSuccessLeftMask.startAnimation(maskLayoutAnim.getAnimations().get(0));
        mSuccessRightMask.startAnimation(maskLayoutAnim.getAnimations().get(1));
        // Dismissal is tied to the tick: one second after its animation ends, the dialog closes
        // and all three views stop animating.
        mSuccessTick.startTickAnim(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // postDelayed on the view runs the block on the UI thread, so dismiss and
                // clearAnimation happen there.
                view.postDelayed(()->{
                    dialog.dismiss();
                    mSuccessLeftMask.clearAnimation();
                    mSuccessRightMask.clearAnimation();
                    mSuccessTick.clearAnimation();
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starts the rotation on the right mask. startAnimation replaces the mask animation
        // started on that view above.
        mSuccessRightMask.startAnimation(tipLeftInAnim);

    }

    /**
     * 错误对话框
     *
     * @param context
     * @param title
     * @param msg
     */
    public static void showErrorDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog_no_bg);
        // Uses the same window setup as the success dialog, with the error layout's frame, cross
        // and text views.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_error, null);

        final FrameLayout mErrorFrame=view.findViewById(R.id.error_frame);
        final ImageView mErrorX=view.findViewById(R.id.error_x);
        TextView tv_content=view.findViewById(R.id.tv_content);

        final AlertDialog dialog = builder.create();
        if(!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_tip_bg);
        //修改窗口参数，在写在对话框设置宽高属性的下面
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width= DisplayUtil.dip2px(context,200);
        params.height=DisplayUtil.dip2px(context,150);
        dialog.getWindow().setAttributes(params);

        tv_content.setText(msg);
        Animation errorFrameInAnim=OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in);
        // The cross runs an animation set and starts together with the frame, but only the end of
        // the frame's animation triggers dismissal.
        AnimationSet xInAnim=(AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.error_x_in);

        errorFrameInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog closes two seconds after the frame animation ends, twice as long as
                // the success dialog stays open.
                view.postDelayed(()->{
                    dialog.dismiss();
                    mErrorFrame.clearAnimation();
                    mErrorX.clearAnimation();
                },2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mErrorFrame.startAnimation(errorFrameInAnim);
        mErrorX.startAnimation(xInAnim);

    }

    /**
     * Adds no methods to DialogInterface.OnClickListener, so any implementation can be used
     * wherever the base listener is expected.
     */
    public interface OnDialogClickListener extends DialogInterface.OnClickListener {
    }

}
