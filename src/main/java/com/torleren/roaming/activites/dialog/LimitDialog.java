/*
 * Shows a time-limit purchase prompt whose title is the intent's "title" extra, or a default text
 * when that extra is missing or empty. The buy button opens the detail page for the "locationId"
 * extra when it is positive, and the location list otherwise.
 */
package com.torleren.roaming.activites.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.roaming.R;
import com.torleren.roaming.model.ColorDialogParams;

import com.torleren.roaming.utils.TurningUtil;

public class LimitDialog extends BaseDialogActivity {

  @Override
  public ColorDialogParams initParams() {
    Intent intent = getIntent();
    // An absent extra yields 0, which sends the buy button to the location list.
    int locationId = intent.getIntExtra("locationId", 0);
    String title = intent.getStringExtra("title");

    return new ColorDialogParams(
        TextUtils.isEmpty(title) ? getString(R.string.tips_time_limit) : title,
        getString(R.string.dialog_buy),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // For example, locationId 12 opens that location's detail page, while 0 or any
            // negative id opens the list.
            if (locationId > 0) {
              TurningUtil.turning2LocationDetail(LimitDialog.this, locationId, true);
            } else {
              TurningUtil.turning2LocationList(LimitDialog.this);
            }
          }
        },
        getString(R.string.text_not_now),
        null);
  }
}
