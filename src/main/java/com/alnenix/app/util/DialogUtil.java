/*
 * Builds and shows the app's modal dialogs from static helpers: a tip box, a reusable download
 * progress box, text input boxes with two or three buttons, and list pickers docked at the bottom
 * or centered. Each helper inflates its layout, fills in texts and wires click handlers that
 * report back through OnCallBackListener with an int code and an optional object, then shows the
 * dialog. Only the progress box keeps state. The static dialog field holds it between calls, so
 * showProgressBar must create it before updateProgressBar has any effect, and showProgressBar with
 * toShow false tears it down.
 */
package com.alnenix.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * Progress dialog shared by showProgressBar and updateProgressBar; null when none is shown,
     * and tied to the activity set as its owner.
     */
    static Dialog dialog;

    /**
     * 显示普通提示框
     */
    public static void showTipDialog(Activity activity, String title, String msg) {
        // Shows only the confirm button and reports nothing back.
        showTipDialog(activity, title, msg, false, null);
    }

    public interface OnCallBackListener {
        /**
         * result is a button code or a list position; obj carries the typed text or the chosen
         * item, or null.
         */
        void onCallBack(int result, Object obj);
    }


    /**
     * Codes sent to the listener: 0 for the confirm button, 1 for the cancel button, -1 whenever
     * the dialog closes. Because cancel() ends in dismiss, a button tap delivers its own code
     * followed by -1, while a back press or a touch outside delivers only -1.
     */
    public static void showTipDialog(Activity activity, String title, String msg, boolean isShowCancel, final OnCallBackListener callBackListener) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tip, null);
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        // A minimum width larger than any screen makes the content stretch to the widest the
        // dialog window allows.
        dialogView.setMinimumWidth(10000);
        TextView dialogTitleTv = (TextView) dialogView.findViewById(R.id.dialog_title_tv);
        TextView dialogContentTv = (TextView) dialogView.findViewById(R.id.dialog_content_tv);
        View submitLy = dialogView.findViewById(R.id.submit_ly);
        View cancelLy = dialogView.findViewById(R.id.cancel_ly);
        if (!isShowCancel) {
            cancelLy.setVisibility(View.GONE);
        }
        // An empty or null title or message hides its view rather than leaving a blank row.
        if (!TextUtils.isEmpty(title)) {
            dialogTitleTv.setText(title);
        } else {
            dialogTitleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogContentTv.setText(msg);
        } else {
            dialogContentTv.setVisibility(View.GONE);
        }


        dialogView.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callBackListener != null)
                    callBackListener.onCallBack(0, null);
            }
        });
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callBackListener != null)
                    callBackListener.onCallBack(1, null);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBackListener != null)
                    callBackListener.onCallBack(-1, null);
            }
        });

        setDilaogCenterStyle(dialog);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Applies the scale animation and lets a touch outside close the dialog, which the dismiss
     * listener then reports as -1.
     */
    private static void setDilaogCenterStyle(final Dialog dialog) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.custom_dialog_scale_animstyle);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * @param progress 0-100
     */
    public static void showProgressBar(final Activity activity, String name, final int progress, boolean toShow,
                                       final OnCallBackListener callBack) {
        // The dialog is built once and reused for the same activity. A call from another activity
        // drops the old dialog and builds a new one.
        if (dialog != null && dialog.getOwnerActivity() != activity) {
            // Dismiss is only attempted while the old owner is still running and the dialog is on
            // screen; either way the reference is dropped so a new dialog is built below.
            if (dialog.isShowing() && !dialog.getOwnerActivity().isFinishing())
                dialog.dismiss();
            dialog = null;
        }
        if (dialog == null) {
            // Not cancelable by back press or outside touch, so only a later call with toShow
            // false closes it; the cancel button just informs the caller.
            dialog = new Dialog(activity, R.style.dialogStyle);
            dialog.setOwnerActivity(activity);
            dialog.setContentView(R.layout.dialog_download);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // Each call with toShow true shows the dialog if needed, rewrites the name and rebinds the
        // cancel button, so the latest callback replaces any earlier one.
        if (toShow) {
            if (!dialog.isShowing()) {
                dialog.show();
            }

            TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
            tvName.setText(name);
            final View progressBar = dialog.findViewById(R.id.tvProgress);
            View progressBarBG = dialog.findViewById(R.id.tvProgressBG);
            dialog.findViewById(R.id.btnCancelDownload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 means the user asked to cancel; the dialog itself stays open until
                    // the caller hides it.
                    if (callBack != null)
                        callBack.onCallBack(0, null);
                }
            });

            // The bar width is a fraction of the background's layout width: with a 600 px
            // background and progress 25 the bar gets 600 * 0.25 = 150 px. The background needs a
            // fixed width in the layout, since match_parent and wrap_content are stored as
            // negative values.
            int width = progressBarBG.getLayoutParams().width;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.width = (int) (width * ((double) progress / (double) 100.0));
            progressBar.setLayoutParams(layoutParams);

        } else {
            // Hides and forgets the dialog so the next show builds a fresh one.
            if (dialog != null)
                dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Only resizes the bar of a dialog already showing, using the same width rule as
     * showProgressBar; calls before it is shown or after it is hidden change nothing.
     */
    public static void updateProgressBar(int progress) {
        LogUtil.logE(progress + "");
        if (dialog != null && dialog.isShowing()) {
            final View progressBar = dialog.findViewById(R.id.tvProgress);
            View progressBarBG = dialog.findViewById(R.id.tvProgressBG);
            int width = progressBarBG.getLayoutParams().width;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.width = (int) (width * ((double) progress / (double) 100.0));
            progressBar.setLayoutParams(layoutParams);
        }
    }


    /**
     * btn1 just closes; btn2 and btn3 send codes 2 and 3 with the typed text, then close. Without
     * a listener no handler is attached, so none of the buttons closes the dialog.
     */
    public static void showThreeBtnEdtDialog(Activity activity, String hint, String btn_txt1, String btn_txt2, String tvtitle, final OnCallBackListener callBackListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_three_btn_edt);
        Button btn1 = (Button) dialog.findViewById(R.id.btn1);
        Button btn2 = (Button) dialog.findViewById(R.id.btn2);
        Button btn3 = (Button) dialog.findViewById(R.id.btn3);
        btn2.setText(btn_txt1);
        btn3.setText(btn_txt2);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(tvtitle);
        final EditText edtInput = (EditText) dialog.findViewById(R.id.edtInput);
        if (callBackListener != null) {
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackListener.onCallBack(2, edtInput.getText().toString());
                    dialog.dismiss();
                }

            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackListener.onCallBack(3, edtInput.getText().toString());
                    dialog.dismiss();
                }

            });
        }
        dialog.show();
    }

    /**
     * btn1 closes; btn2 sends code 1 with the typed text, then closes. As with the three-button
     * form, a null listener leaves both buttons without handlers.
     */
    public static void showTwoBtnEdtDialog(Activity activity, String hint, String btn_txt1, String tvtitle, final OnCallBackListener callBackListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_two_btn_edt);
        Button btn1 = (Button) dialog.findViewById(R.id.btn1);
        Button btn2 = (Button) dialog.findViewById(R.id.btn2);
        btn2.setText(btn_txt1);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(tvtitle);
        final EditText edtInput = (EditText) dialog.findViewById(R.id.edtInput);
        if (callBackListener != null) {
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackListener.onCallBack(1, edtInput.getText().toString());
                    dialog.dismiss();
                }

            });
        }
        dialog.show();
    }

    /**
     * This is the list adapter for the choice dialogs. Each item must be a String or a StringList,
     * because getView casts it.
     */
    static class BottomListAdapter extends YXQBaseAdapter {

        public BottomListAdapter(Context context, AbsListView view) {
            super(context, view);
        }

        @Override
        public void loadData() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);

            Object item = getItem(position);
            String text = item instanceof StringList ? ((StringList) item).str : (String) item;
            // A new row is inflated on every call, so convertView is never reused.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog, null);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvContent.setText(text);

            return itemView;
        }
    }

    /**
     * Choice item whose str is the text the list shows.
     */
    class StringList {
        int color;
        String str;
    }

    /**
     * A tap sends the position and the String at it, then closes; tvCancel closes without a
     * callback. callBack must be non-null, as the item listener calls it directly.
     */
    public static void showBottomDialog(Activity activity, ArrayList<String> stringArrayList, final OnCallBackListener callBack) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bottom_list);

        ListView lvContent = (ListView) dialog.findViewById(R.id.lvContent);
        final BottomListAdapter bottomDialogAdapter = new BottomListAdapter(activity, lvContent);
        bottomDialogAdapter.addLast(stringArrayList, false);
        lvContent.setAdapter(bottomDialogAdapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callBack.onCallBack(position, bottomDialogAdapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Full display width, centered horizontally, with a y offset far past the screen height
        // that pins the window to the bottom edge.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.y = 99999;
        layoutParams.width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Same bottom sheet for StringList items; the listener receives the StringList object itself
     * as obj.
     */
    public static void showBottomDialog(final Activity activity, ArrayList<StringList> stringArrayList, final OnCallBackListener callBack, int selected) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bottom_list);

        ListView lvContent = (ListView) dialog.findViewById(R.id.lvContent);
        final BottomListAdapter bottomDialogAdapter = new BottomListAdapter(activity, lvContent);
        bottomDialogAdapter.addLast(stringArrayList, false);
        lvContent.setAdapter(bottomDialogAdapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callBack.onCallBack(position, bottomDialogAdapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.y = 99999;
        layoutParams.width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }


    /**
     * Centered list with no cancel row; a tap sends the position and String, and closing without a
     * tap sends no callback.
     */
    public static void showListChoiceDialog(BaseActivity activity, ArrayList<String> stringArrayList, final OnCallBackListener callBack) {
        final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_list);

        ListView lvContent = (ListView) dialog.findViewById(R.id.lvContent);
        final BottomListAdapter bottomDialogAdapter = new BottomListAdapter(activity, lvContent);
        bottomDialogAdapter.addLast(stringArrayList, false);
        lvContent.setAdapter(bottomDialogAdapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callBack.onCallBack(position, bottomDialogAdapter.getItem(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showProgressBar(BaseActivity baseActivity, int progress, BaseActivity.ProgressCallBack callBack) {

    }

}
