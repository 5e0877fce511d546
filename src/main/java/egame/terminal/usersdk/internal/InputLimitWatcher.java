/*
 * A TextWatcher whose constructor picks one of four setups. It either caps one EditText at a byte
 * length, with an optional toast, or drives button state from one field, one field plus an agree
 * checkbox, or two fields. onTextChanged stores the new text, and afterTextChanged runs every
 * check, skipping those whose views were not supplied. Length is counted in bytes: one per ASCII
 * char and two per other char.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class InputLimitWatcher implements TextWatcher {
    private CharSequence temp;
    private EditText editText;
    private int maxLength;// maxLength意味着最大bytes长度
    private int selectionStart, selectionEnd;
    /**
     * Zero means no toast is shown when the cap is exceeded.
     */
    private int errorMessageId = 0;
    private Context context;
    private CheckBox agreeCheckBox;
    private EditText inputField;
    private Button primaryButton;
    private Button confirmButton;
    private EditText firstInput;
    private EditText secondInput;

    public InputLimitWatcher(Context context, int maxLength, EditText editText, int errorMessageId) {
        this.context = context;
        this.maxLength = maxLength;
        this.editText = editText;
        this.errorMessageId = errorMessageId;
    }

    public InputLimitWatcher(EditText inputField, Button primaryButton, Button confirmButton) {
        this.inputField = inputField;
        this.primaryButton = primaryButton;
        this.confirmButton = confirmButton;
    }

    public InputLimitWatcher(EditText inputField, Button primaryButton, Button confirmButton, CheckBox agreeCheckBox) {
        this.inputField = inputField;
        this.primaryButton = primaryButton;
        this.confirmButton = confirmButton;
        this.agreeCheckBox = agreeCheckBox;
    }

    public InputLimitWatcher(EditText firstInput, EditText secondInput, Button primaryButton, Button confirmButton) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.primaryButton = primaryButton;
        this.confirmButton = confirmButton;
    }

    /**
     * 获取字符串中的GBK byte数目
     */
    public static int getByteLength(String c) {
        if (c == null)
            return 0;
        int len = 0;
        char[] ch = c.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            len++;
            if (!isAscii(ch[i])) {
                len++;
            }
        }
        return len;
    }

    /**
     * 最大字符截取长度
     */
    public static int truncateToByteLength(String c, int max) {
        if (c == null)
            return 0;
        int len = 0;
        char[] ch = c.toCharArray();
        int currentCharCount = 0;
        for (int i = 0; i < ch.length; i++) {
            len++;
            currentCharCount++;
            if (!isAscii(ch[i])) {
                len++;
            }
            if (len > max) {
                currentCharCount = currentCharCount - 1;
                break;
            }
        }
        return currentCharCount;
    }

    private static boolean isAscii(char c) {
        // Integer division by 128 gives zero only for char values 0 to 127.
        if (c / 128 == 0)
            return true;
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the latest text for the byte check in afterTextChanged.
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (primaryButton != null) {
            // The primary button follows the watched text and is visible only while it is
            // non-empty.
            if (s.toString().length() > 0) {
                primaryButton.setVisibility(View.VISIBLE);
            } else {
                primaryButton.setVisibility(View.GONE);
            }
        }
        // One-field mode. When a checkbox was given and is unchecked, non-empty text leaves the
        // confirm button's enabled state as it was.
        if (inputField != null && (firstInput == null || secondInput == null)) {
            if (inputField.getText().toString().length() > 0) {
                if (agreeCheckBox == null) {
                    confirmButton.setEnabled(true);
                } else {
                    if (agreeCheckBox.isChecked()) {
                        confirmButton.setEnabled(true);
                    }
                }
            } else {
                confirmButton.setEnabled(false);
            }
        }

        if (firstInput != null && secondInput != null) {
            if (firstInput.getText().toString().length() > 0 && secondInput.getText().toString().length() > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
        // In the three button setups editText is null, so this block throws on its first line and
        // the empty catch ends the call.
        try {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (getByteLength(temp.toString()) > maxLength) {
                if (errorMessageId != 0) {
                    Toast.makeText(context, context.getString(errorMessageId), Toast.LENGTH_SHORT).show();
                }
                // With a selected range that starts after the first character, the char before the
                // selection through the selection's end is removed, and the cursor returns to the
                // old start.
                if (selectionStart > 0 && selectionEnd > selectionStart) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                } else {
                    // Otherwise the tail past the byte cap is cut: for maxLength 4 and "ab中d",
                    // truncateToByteLength gives 3, leaving "ab中". setText re-enters this watcher,
                    // but the shortened text is within the cap, so that second pass changes
                    // nothing.
                    s.delete(truncateToByteLength(temp.toString(), maxLength), temp.length());
                    if (getByteLength(s.toString()) <= maxLength) {
                        editText.setText(s);
                        editText.setSelection(editText.length());
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
