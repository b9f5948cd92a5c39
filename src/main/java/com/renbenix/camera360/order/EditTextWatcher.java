/*
 * Applies a weighted length limit to an EditText and strips emoji input. calTextLength counts
 * characters that OrderUtil.isCN accepts as 2 and all others as 1, and records in index the first
 * position where the running total exceeds mMaxLength. afterTextChanged cuts the text at that
 * position, and onTextChanged cuts everything from the start of an emoji insertion.
 */
package com.renbenix.camera360.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher{

	private int mMaxLength;
	private EditText mTargetET;
	   private int index = 0;
	    public EditTextWatcher(EditText targetET,int maxLength) {
	    	mMaxLength = maxLength;
	        mTargetET = targetET;
	    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String allText = s.toString();
        String tmp = allText.substring(start,start+count);
        if (OrderUtil.isEmoji(tmp)) {
            // Drops the emoji and any text after the insertion point, then puts the caret at the
            // end.
            setTextAndSelection(allText.substring(0, start));
        }

    }

    @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int length = calTextLength(text);
        if (length > mMaxLength){
            String finalText = text.substring(0, index);
            setTextAndSelection(finalText);
        }
    }

    public void setTextAndSelection(String finalText){
        mTargetET.setText(finalText);
        mTargetET.setSelection(finalText.length());
    }

	/**
	 * For example, with mMaxLength 5 and three characters that each count 2, the totals run 2, 4,
	 * 6; index becomes 2 and the text is cut to its first two characters.
	 */
	private int calTextLength(String string) {
		int length = 0;
		boolean isFirst = true;
        for(int i = 0 ; i<string.toCharArray().length; i++){
           char ch = string.toCharArray()[i];
           if(OrderUtil.isCN(""+ch)){
        	   length+=2;
           }else{
        	   length+=1;
           }
           if(length>mMaxLength && isFirst){
               index = i;
               Log.i("ccc","index "+index);
               isFirst = false;
           }
        }
		return length  ;
	}


}
