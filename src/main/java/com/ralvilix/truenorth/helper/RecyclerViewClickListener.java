/*
 * Callback that receives a clicked view and an int position.
 */
package com.ralvilix.truenorth.helper;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onItemButtonClick(View v,int pos);
}
