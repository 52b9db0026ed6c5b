/*
 * An EditText overlay that native code uses for text entry. ShowTextFieldView attaches it to the
 * activity's content on the UI thread, sets the requested input type and forces the soft keyboard
 * open. Back, Enter or the IME Done action call HideTextFieldView. That method closes the
 * keyboard, detaches the view, reports the final text to native code and resets the field. _enable
 * tracks whether the field is currently shown.
 */
package com.valmenix.Library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class KeyboardView extends EditText implements TextView.OnEditorActionListener
{
	private InputMethodManager _inputMethodManager 			= null;
	private Activity _activity								= null;
	
	// Set true before the UI runnable has run and false in HideTextFieldView.
	private boolean _enable									= false;
	
	// Keyboard type codes from the caller; any other value leaves the previous input type
	// unchanged.
	private final static int KEYBOARD_TYPE_NORMAL 			= 0;
    private final static int KEYBOARD_TYPE_EMAIL 			= 1;
    private final static int KEYBOARD_TYPE_PASSWORD 		= 2;
	
	public KeyboardView(Activity inActivity) 
	{
		super(inActivity);
		
		_activity 											= inActivity;
		_inputMethodManager 								= (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);	
		this.setOnEditorActionListener(this);
		this.setTextSize(12);
		this.setSingleLine();
		
		// Native side is told about this view only after it is fully configured.
		nativeKeyboardViewInit();
	}

	public boolean GetEnable()
	{
		return _enable;
	}
	
	public void ShowTextFieldView(final String inInitText, final int inKeyboardType)
	{
		final EditText textField 							= this;
		_enable												= true;
		
		// View changes must run on the UI thread because the caller may be on any thread.
		_activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				switch (inKeyboardType) 
				{
					case KEYBOARD_TYPE_NORMAL:
						textField.setInputType(InputType.TYPE_CLASS_TEXT);
						break;
					case KEYBOARD_TYPE_EMAIL:
						textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						break;
					case KEYBOARD_TYPE_PASSWORD:
						textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						break;
				}
				
				// The view is added on each show, and removal happens only in HideTextFieldView. A
				// second show without a hide passes a view that already has a parent, and
				// addContentView throws.
				_activity.addContentView(textField, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				textField.setText(inInitText);						// set init text
				textField.setEnabled(true);
				textField.setClickable(true);
				textField.setFocusable(true);
				textField.setFocusableInTouchMode(true);
				textField.requestFocus();
				
				_inputMethodManager.showSoftInput(textField, InputMethodManager.SHOW_FORCED);
			}
		});
    }
	
	public void HideTextFieldView() throws UnsupportedEncodingException
	{
		// 키보드 백버튼 처리 하기전 키보드 삭제
		_inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		((ViewManager)this.getParent()).removeView(this);
		
		_enable												= false;
		
		nativeKeyboardViewSetIsDone(true);
		// The text is sent before setText clears it; native gets the done flag first, then the
		// text.
		nativeKeyboardViewSetLastText(this.getText().toString());
		
		this.setText("");
		this.setEnabled(false);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.clearFocus();
	}
	
    @Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)				// Handle key event to dismiss softkeyboard for back button
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ENTER:
				try
				{
					HideTextFieldView();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}		
				
				return true;
			default: 
				break;
		}
		
		return super.onKeyPreIme(keyCode, event);
	}

	// Handles the Done action, which single-line mode lets the keyboard send.
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)	// Hide softkeyboard on enter is hit
	{
		switch (actionId)
		{
			case EditorInfo.IME_ACTION_DONE:
				try
				{
					HideTextFieldView();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				return true;
			default:
				break;
		}	
		
		return false;
	}
	
	private native void nativeKeyboardViewInit();
	private native void nativeKeyboardViewSetIsDone(boolean done);
	private native void nativeKeyboardViewSetLastText(String lastText);
}
