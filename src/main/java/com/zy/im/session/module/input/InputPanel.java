/*
 * Wires up the chat's input bar. The constructor finds its views, then init attaches the listeners
 * and builds one button per action, giving each action the shared container. A typed message is
 * sent as a text message through container.proxy, and the box is cleared only when the proxy
 * reports success. The actions bar and the keyboard take turns: opening the bar hides the
 * keyboard, and touching the text box hides the bar. Activity results reach every action through
 * onActivityResult. Voice taps go to a listener the owner sets.
 */
package com.zy.im.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.R;
import com.zy.im.ScreenUtil;
import com.zy.im.session.actions.BaseAction;
import com.zy.im.session.module.Container;

import java.util.List;

/**
 * The chat's input bar, found inside the screen's view: the text box, the send button, the button that opens the
 * actions bar (one button per action) and the voice-input entry.
 */
public class InputPanel {

    /**
     * The owner sets this through setOnVoiceViewClickListener; until then, taps on the voice entry
     * do nothing.
     */
    public interface OnVoiceViewClickListener {
        void onVoiceClick();
    }

    private final Container container;
    private final List<BaseAction> actions;
    private final EditText messageEditText;
    private final View sendMessageButton;
    private final View moreFunctionButton;
    private final ViewGroup actionsLayout;
    private final View voiceLayout;
    private OnVoiceViewClickListener onVoiceViewClickListener;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        messageEditText = (EditText) view.findViewById(R.id.edit_text_message);
        sendMessageButton = view.findViewById(R.id.button_send_message);
        moreFunctionButton = view.findViewById(R.id.button_more_function);
        actionsLayout = (ViewGroup) view.findViewById(R.id.actions_layout);
        voiceLayout = view.findViewById(R.id.voice_layout);
        // The listeners set up in init use the fields above, so it must run after they are found.
        init();
    }

    private void init() {
        // Starts disabled and follows the text from then on; the button is enabled only while the
        // box holds something other than whitespace.
        sendMessageButton.setEnabled(false);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example "   " trims to empty and disables the button, while " hi " enables
                // it.
                sendMessageButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Typing closes the actions bar; the list scrolls to its newest message.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts once per gesture, on the first touch only.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    actionsLayout.setVisibility(View.GONE);
                    container.proxy.onInputPanelExpand();
                }
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }
        });
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSend();
            }
        });
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVoiceViewClickListener != null) {
                    onVoiceViewClickListener.onVoiceClick();
                }
            }
        });
        moreFunctionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionsLayout();
            }
        });
        initActions();
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        actionsLayout.setVisibility(View.GONE);
        // The more-function button appears only when there is at least one action.
        moreFunctionButton.setVisibility(actions == null || actions.isEmpty() ? View.GONE : View.VISIBLE);
        if (actions == null) {
            return;
        }
        Context context = container.activity;
        int padding = ScreenUtil.dip2px(8);
        for (final BaseAction action : actions) {
            // The action gets the container before its button can be clicked, so its onClick can
            // reach the activity, account and proxy.
            action.setContainer(container);
            TextView button = new TextView(context);
            button.setText(action.getTitleId());
            button.setTextColor(Color.parseColor("#666666"));
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            // Zero width with weight 1 splits the row equally; two actions take half each.
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onTextMessageSend() {
        // Leading and trailing spaces are dropped from what is sent.
        String text = messageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // On failure the text stays in the box so it can be sent again.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void toggleActionsLayout() {
        // Closing the bar leaves the keyboard hidden; only opening it changes the keyboard and
        // tells the proxy.
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            // The keyboard is hidden before the bar shows, so the two never take space together.
            hideInputMethod();
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    /** Closes the actions bar and the soft keyboard. */
    public void collapse(boolean immediately) {
        actionsLayout.setVisibility(View.GONE);
        hideInputMethod();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (actions == null) {
            return;
        }
        // Every action sees every result and must check the request code itself, as ImageAction
        // does.
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnVoiceViewClickListener(OnVoiceViewClickListener listener) {
        this.onVoiceViewClickListener = listener;
    }

    public View getVoiceLayout() {
        return voiceLayout;
    }

    public EditText getTextEdit() {
        return messageEditText;
    }

    private void hideInputMethod() {
        // Hiding needs the window token of the text box; clearing focus afterwards stops the box
        // from holding the cursor.
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        messageEditText.clearFocus();
    }
}
