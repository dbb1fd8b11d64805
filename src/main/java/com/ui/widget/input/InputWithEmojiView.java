/*
 * Builds a horizontal row in code: a single-line EditText taking the spare width and a text button
 * that opens or closes an emoji grid. The grid sits in a PopupWindow rebuilt on each opening from
 * the provider installed in EmojiManager, and a tap inserts the chosen emoji at the cursor or over
 * the selection. Without initialize(root) the row itself anchors the panel and the keyboard check.
 */
package com.ui.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ui.widget.AndroidKeyboardResizeTools;
import com.ui.widget.emoji.EmojiManager;
import com.ui.widget.emoji.EmojiProvider;
import com.ui.widget.face.utils.ScreenUtils;

import java.util.Collections;
import java.util.List;

/**
 * Chat input: a text field and an emoji button that opens a panel of the installed emoji at the
 * bottom of the root view given to {@link #initialize(View)}. Java, so that {@code text} reads as a
 * String and takes null.
 */
public class InputWithEmojiView extends LinearLayout {

    private final EditText mEditText;
    private final TextView mEmojiButton;
    private View mRootView;
    private PopupWindow mEmojiPopup;

    public InputWithEmojiView(Context context) {
        this(context, null);
    }

    public InputWithEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // Width 0 with weight 1 makes the text field fill whatever the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mEmojiButton = new TextView(context);
        // Character.toChars yields the surrogate pair a code point above 0xFFFF needs, so the
        // label holds one whole character.
        mEmojiButton.setText(new String(Character.toChars(0x1F600)));
        mEmojiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        int padding = ScreenUtils.INSTANCE.dp2px(context, 8);
        mEmojiButton.setPadding(padding, padding, padding, padding);
        mEmojiButton.setOnClickListener(v -> toggleEmojiPanel());
        addView(mEmojiButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param root the page's root view: the emoji panel opens at its bottom, and the keyboard is
     *             seen from its visible area
     */
    public void initialize(View root) {
        mRootView = root;
    }

    public void hideEmojiButton() {
        mEmojiButton.setVisibility(GONE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        // The emoji panel is closed too, so nothing of the input stays over the page.
        if (mEmojiPopup != null) {
            mEmojiPopup.dismiss();
        }
    }

    public boolean isKeyboardShowing() {
        return AndroidKeyboardResizeTools.isKeyboardShowing(mRootView != null ? mRootView : this);
    }

    private void toggleEmojiPanel() {
        // A second tap on the button closes the open panel instead of stacking another.
        if (mEmojiPopup != null && mEmojiPopup.isShowing()) {
            mEmojiPopup.dismiss();
            return;
        }
        EmojiProvider provider = EmojiManager.getProvider();
        // With no provider installed the grid opens empty instead of failing.
        List<String> emojis = provider != null ? provider.getEmojis() : Collections.<String>emptyList();
        GridView grid = new GridView(getContext());
        grid.setNumColumns(8);
        grid.setBackgroundColor(0xFFFFFFFF);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Without a selection the offsets can be -1, hence the clamp to 0; a backward
            // selection has start after end, so min and max order them: a selection from 5 back to
            // 2 is replaced over 2 to 5.
            int start = Math.max(mEditText.getSelectionStart(), 0);
            int end = Math.max(mEditText.getSelectionEnd(), 0);
            mEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojis.get(position));
        });
        int height = ScreenUtils.INSTANCE.dp2px(getContext(), 220);
        // Not focusable, so the EditText keeps input focus while emoji are tapped.
        mEmojiPopup = new PopupWindow(grid, LayoutParams.MATCH_PARENT, height, false);
        mEmojiPopup.setOutsideTouchable(true);
        View anchor = mRootView != null ? mRootView : this;
        // Gravity.BOTTOM with zero offsets places the panel at the bottom of the anchor's window,
        // wherever the anchor itself sits.
        mEmojiPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
