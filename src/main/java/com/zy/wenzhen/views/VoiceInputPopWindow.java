/*
 * Adds a voice-input button to text fields. initPop records the target field and its options,
 * builds one full-width popup button the first time, and shows it at the bottom of the parent
 * view. A tap on the button opens the dictation dialog, and the recognised text is appended to or
 * replaces the field's text. dismissPop hides the popup, while destroyPop also drops the popup and
 * the field, so the next initPop builds a new button.
 */
package com.zy.wenzhen.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zy.wenzhen.utils.iflytekUtils.DictationListener;
import com.zy.wenzhen.utils.iflytekUtils.DictationUtil;

/**
 * 输入框的语音输入：输入框获得焦点时在页面底部弹出“语音输入”按钮，点击后打开讯飞听写对话框，听写结果写入输入框。
 */
public class VoiceInputPopWindow {

    private final Activity activity;
    private final View parent;
    /**
     * Built lazily in initPop and reused for every later field until destroyPop clears it.
     */
    private PopupWindow popupWindow;
    private EditText editText;
    private boolean punctuation;
    private boolean append;
    private boolean cursorToEnd;

    public VoiceInputPopWindow(Activity activity, View parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /**
     * Shows the button for editText.
     *
     * @param punctuation whether the dictated text gets punctuation
     * @param append      true to add the text after what is typed, false to replace it
     * @param cursorToEnd true to move the cursor to the end of the text afterwards
     */
    public void initPop(EditText editText, boolean punctuation, boolean append, boolean cursorToEnd) {
        // A later initPop for another field only retargets these values; the existing button reads
        // them when it is tapped.
        this.editText = editText;
        this.punctuation = punctuation;
        this.append = append;
        this.cursorToEnd = cursorToEnd;
        // The button and popup are created only once, so a second initPop does not stack another
        // popup.
        if (popupWindow == null) {
            Button button = new Button(activity);
            button.setText("语音输入");
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.parseColor("#1E88E5"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDictation();
                }
            });
            popupWindow = new PopupWindow(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not focusable, so the input field keeps the focus; shown above the keyboard.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Showing a popup needs the parent attached to a window; before that its token is null and
        // showAtLocation would throw, so the show is skipped.
        if (!popupWindow.isShowing() && parent.getWindowToken() != null) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void startDictation() {
        // The field is captured when the dialog opens, so a later initPop on another field cannot
        // redirect this dialog's result.
        final EditText target = editText;
        DictationUtil.showDictationDialog(activity, punctuation, new DictationListener() {
            @Override
            public void onDictationListener(String result) {
                if (append) {
                    // In append mode the text goes after the existing text; otherwise setText
                    // replaces the whole content.
                    target.getText().append(result);
                } else {
                    target.setText(result);
                }
                if (cursorToEnd) {
                    // Moving the cursor to length() places it after the last character; without
                    // this, setText leaves the cursor at the start.
                    target.setSelection(target.getText().length());
                }
            }
        });
    }

    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void destroyPop() {
        dismissPop();
        // Nulling the popup makes the next initPop build a fresh one; nulling editText releases
        // the field.
        popupWindow = null;
        editText = null;
    }
}
