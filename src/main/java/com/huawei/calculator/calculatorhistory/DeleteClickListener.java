/*
 * Click handler that asks the history activity to show its delete dialog.
 */
package com.huawei.calculator.calculatorhistory;

import android.view.View;

import com.huawei.calculator.R;

class DeleteClickListener implements View.OnClickListener {
  final CalculatorHistoryActivity activity;

  DeleteClickListener(CalculatorHistoryActivity calculatorHistory) {
    this.activity = calculatorHistory;
  }

  @Override
  public void onClick(View view) {
    // Passes the activity's view with id delete, not the clicked view.
    this.activity.showDeleteDialog(this.activity.findViewById(R.id.delete));
  }
}
