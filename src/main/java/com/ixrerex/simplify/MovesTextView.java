/*
 * Shows a move count as a sentence with the number spelled out by NumberToWords, using a separate
 * singular string for one move.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MovesTextView extends TextView {

    public MovesTextView(Context context)
    {
        super(context);
    }

    public MovesTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MovesTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    void setMoves(int moves)
    {
        // Any count other than 1, including 0, goes into the plural format string.
        if(moves != 1)
            setText(String.format(getResources().getString(R.string.ymove), NumberToWords.toWords(moves)));
        else
            setText(R.string.yonemove);
    }
}
