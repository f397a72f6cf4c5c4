/*
 * Builds the dialog in code instead of from a layout. Builder collects texts, listeners and flags,
 * and Builder.show assembles a vertical LinearLayout, attaches it to a new CustomAlertDialog,
 * shows it and returns it. Rows are added from top to bottom as title, message row, custom view,
 * choice list and button row, each only when its input is set. The dialog keeps the message
 * TextView so setMessage can change the text of a dialog already shown, such as a loading one.
 * Button clicks call the listener but never dismiss the dialog themselves.
 */
package com.ixdetro.picasso.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.util.DeviceUtil;

/**
 * 应用统一样式的对话框:标题、内容、可选的自定义view或单选列表、取消和确定按钮;
 * 加载对话框只有转圈和文字。
 */
public class CustomAlertDialog extends Dialog {
    private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
    /**
     * Text colour of a button marked as selected.
     */
    private static final int COLOR_SELECTED = Color.rgb(0xe8, 0x4c, 0x3d);

    private TextView mMessageView;

    /**
     * Private, so instances come only from Builder.show.
     */
    private CustomAlertDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, which Builder.show calls
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Does nothing when the dialog was built with no message and not as loading, because then no
     * message view exists.
     */
    public void setMessage(int resId) {
        if (mMessageView != null) {
            mMessageView.setText(resId);
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        /**
         * When true, the custom view keeps its own padding instead of getting the 16 dp side and
         * bottom padding.
         */
        private boolean mViewInWiderSpace;
        private String[] mItems;
        private int mCheckedItem;
        /**
         * Exact pixel height given to the choice list.
         */
        private int mListHeight;
        private boolean mCancelable = true;
        private boolean mCancelOnTouchOutside = true;
        private boolean mLoading;
        private int mPositiveText;
        private int mNegativeText;
        /**
         * A button is added only when its listener is non-null, so a text id alone shows nothing.
         */
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Selection changes only the button's text colour.
         */
        private boolean mPositiveSelected;
        private boolean mNegativeSelected;
        private DialogInterface.OnKeyListener mOnKeyListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /**
         * 自定义view占满对话框的宽度,不留边距
         */
        public Builder setViewInWidtherSpeace(View view) {
            mView = view;
            mViewInWiderSpace = true;
            return this;
        }

        /**
         * 单选列表;确定按钮的which是选中项的位置
         */
        public Builder setSingleChoiceItems(String[] items, int checkedItem, int listHeightPx) {
            mItems = items;
            mCheckedItem = checkedItem;
            mListHeight = listHeightPx;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelWithTouchOutside(boolean cancel) {
            mCancelOnTouchOutside = cancel;
            return this;
        }

        /**
         * A loading dialog shows a spinner next to the message and no buttons, even when listeners
         * are set.
         */
        public Builder setIsLoadingDialog(boolean loading) {
            mLoading = loading;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            mPositiveText = resId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            mNegativeText = resId;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonSelected(boolean selected) {
            mPositiveSelected = selected;
            return this;
        }

        public Builder setNegativeButtonSelected(boolean selected) {
            mNegativeSelected = selected;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
            return this;
        }

        public CustomAlertDialog show() {
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            // Sixteen dp in pixels, used as the inner margin everywhere. The root has only top
            // padding, so each row supplies its own side margins.
            int padding = DeviceUtil.dip2px(mContext, 16);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(0, padding, 0, 0);
            // The minimum width from dialog_width keeps short dialogs from shrinking to the width
            // of their text.
            root.setMinimumWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_width));
            if (mTitle != null) {
                TextView title = text(mTitle, 18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(padding, 0, padding, padding / 2);
                root.addView(title);
            }
            LinearLayout messageRow = new LinearLayout(mContext);
            messageRow.setGravity(Gravity.CENTER_VERTICAL);
            messageRow.setPadding(padding, 0, padding, padding);
            if (mLoading) {
                messageRow.addView(new ProgressBar(mContext));
            }
            // For a loading dialog the message view exists even without a message, so setMessage
            // can fill it later. Its left padding separates it from the spinner.
            if (mMessage != null || mLoading) {
                dialog.mMessageView = text(mMessage, 15);
                dialog.mMessageView.setPadding(mLoading ? padding : 0, 0, 0, 0);
                messageRow.addView(dialog.mMessageView);
                root.addView(messageRow);
            }
            if (mView != null) {
                if (!mViewInWiderSpace) {
                    // setPadding replaces any padding the caller's view already had.
                    mView.setPadding(padding, 0, padding, padding);
                }
                root.addView(mView);
            }
            final ListView list = mItems == null ? null : new ListView(mContext);
            if (list != null) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
                // Items {"A","B","C"} with checkedItem 1 show B ticked. Pressing positive then
                // passes 1 as which, or the new position if the user picked another item.
                list.setItemChecked(mCheckedItem, true);
                root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mListHeight));
            }
            // Negative is added before positive and the row is aligned to the end, so positive
            // sits at the far end.
            if (!mLoading && (mPositiveListener != null || mNegativeListener != null)) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setGravity(Gravity.END);
                if (mNegativeListener != null) {
                    buttons.addView(button(dialog, mNegativeText, mNegativeSelected, mNegativeListener,
                            DialogInterface.BUTTON_NEGATIVE, null));
                }
                // Only the positive button gets the list, so its which is the checked position,
                // while negative always passes BUTTON_NEGATIVE.
                if (mPositiveListener != null) {
                    buttons.addView(button(dialog, mPositiveText, mPositiveSelected, mPositiveListener,
                            DialogInterface.BUTTON_POSITIVE, list));
                }
                root.addView(buttons);
            }
            dialog.setContentView(root);
            // Both the cancelable and the touch-outside flags default to true.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            // The dialog is already showing when returned, so calling show is the whole build.
            dialog.show();
            return dialog;
        }

        /**
         * Null text, as in a loading dialog without a message, leaves the view empty.
         */
        private TextView text(CharSequence text, int sp) {
            TextView view = new TextView(mContext);
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(COLOR_TEXT);
            return view;
        }

        private Button button(final CustomAlertDialog dialog, int textRes, boolean selected,
                              final DialogInterface.OnClickListener listener, final int which,
                              final ListView list) {
            Button button = new Button(mContext);
            button.setText(textRes);
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(selected ? COLOR_SELECTED : COLOR_TEXT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a list, which is the button constant. With a list and nothing
                    // checked, getCheckedItemPosition returns ListView.INVALID_POSITION.
                    listener.onClick(dialog, list != null ? list.getCheckedItemPosition() : which);
                }
            });
            return button;
        }
    }
}
