/*
 * Finds each view that the task detail activity uses in a view hierarchy and stores it in the
 * matching activity field, then sets those fields back to null when unbound. The one-argument
 * constructor searches the activity's window, and the two-argument constructor searches any root
 * view. Every lookup is required, so the layout must contain all of these views at once, including
 * the normal, transfer, spray, irrigation, labour and maintenance panels. A binding can be unbound
 * only once, and a second call throws.
 */
package com.torlafen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.custom.TextView;

/**
 * Implements Butter Knife's Unbinder, so whoever creates this object calls unbind() to release the
 * activity's view references.
 */
public class TaskDetailApplicationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that have already been cleared,
   * which is how unbind detects a repeated call.
   */
  private TaskDetailApplicationActivity target;

  public TaskDetailApplicationActivity_ViewBinding(TaskDetailApplicationActivity target) {
    // Searches from the window's decor view, so the lookups succeed only after the activity's
    // content view is set; before that, the first lookup finds nothing and the constructor throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the same fields can be filled from a hierarchy other than the
   * activity window, as long as every id below exists under source.
   */
  public TaskDetailApplicationActivity_ViewBinding(TaskDetailApplicationActivity target,
      View source) {
    // Stored first so that unbind later clears the fields of this same activity instance.
    this.target = target;

    // toolBar, toolbar_title and btnSubmit resolve their ids through com.torlafen.cropscout.R,
    // while the other fields use this package's R. Moving a view between those resource sets means
    // updating its id reference here.
    target.toolBar = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // findRequiredViewAsType searches source for the id and throws an IllegalStateException if no
    // view has it. For example, a layout without tvSubject fails here with a message naming "field
    // 'tvSubject'"; the quoted text is used only in that message.
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tvSubject, "field 'tvSubject'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
    // The Spinner fields accept android.widget.Spinner or any subclass declared in the layout.
    target.spinStatus = Utils.findRequiredViewAsType(source, R.id.spinStatus, "field 'spinStatus'", Spinner.class);
    // EditText, TextView and Button here are the com.torlafen.custom classes. The views in the
    // layout must be those types or subclasses of them, or the cast check fails.
    target.edtComments = Utils.findRequiredViewAsType(source, R.id.edtComments, "field 'edtComments'", EditText.class);
    target.edtOperatorName = Utils.findRequiredViewAsType(source, R.id.edtOperatorName, "field 'edtOperatorName'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, com.torlafen.cropscout.R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.tvCompletionDate = Utils.findRequiredViewAsType(source, R.id.tvCompletionDate, "field 'tvCompletionDate'", TextView.class);
    // add_btn is bound as the custom Button as well, so a plain android.widget.Button with this id
    // fails the type check.
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'add_btn'", Button.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.spinRain = Utils.findRequiredViewAsType(source, R.id.spinRain, "field 'spinRain'", Spinner.class);
    target.spinHumidity = Utils.findRequiredViewAsType(source, R.id.spinHumidity, "field 'spinHumidity'", Spinner.class);
    target.spinTemp = Utils.findRequiredViewAsType(source, R.id.spinTemp, "field 'spinTemp'", Spinner.class);
    target.spinWeatherWind = Utils.findRequiredViewAsType(source, R.id.spinWeatherWind, "field 'spinWeatherWind'", Spinner.class);
    target.spinWeatherWindDir = Utils.findRequiredViewAsType(source, R.id.spinWeatherWindDir, "field 'spinWeatherWindDir'", Spinner.class);
    target.spinDayNight = Utils.findRequiredViewAsType(source, R.id.spinDayNight, "field 'spinDayNight'", Spinner.class);
    target.spinReasonGear = Utils.findRequiredViewAsType(source, R.id.spinReasonGear, "field 'spinReasonGear'", Spinner.class);
    target.tvSprayTimeBegin = Utils.findRequiredViewAsType(source, R.id.tvSprayTimeBegin, "field 'tvSprayTimeBegin'", TextView.class);
    target.tvSprayTimeEnd = Utils.findRequiredViewAsType(source, R.id.tvSprayTimeEnd, "field 'tvSprayTimeEnd'", TextView.class);
    // These panels are required even when a given task type hides them, because views that are
    // GONE or INVISIBLE are still found by id.
    target.layNormalTask = Utils.findRequiredViewAsType(source, R.id.layNormalTask, "field 'layNormalTask'", LinearLayout.class);
    target.layTransferTask = Utils.findRequiredViewAsType(source, R.id.layTransferTask, "field 'layTransferTask'", LinearLayout.class);
    target.layTaskPrayInfo = Utils.findRequiredViewAsType(source, R.id.layTaskPrayInfo, "field 'layTaskPrayInfo'", LinearLayout.class);
    target.recyclerViewProductApplication = Utils.findRequiredViewAsType(source, R.id.recyclerViewProductApplication, "field 'recyclerViewProductApplication'", RecyclerView.class);
    target.recyclerViewSprayInfoApplication = Utils.findRequiredViewAsType(source, R.id.recyclerViewSprayInfoApplication, "field 'recyclerViewSprayInfoApplication'", RecyclerView.class);
    target.recyclerViewSprayedApplication = Utils.findRequiredViewAsType(source, R.id.recyclerViewSprayedApplication, "field 'recyclerViewSprayedApplication'", RecyclerView.class);
    // The field name and the id differ here: recyclerSprayData is filled from
    // R.id.recyclerSprayInfo. Renaming either one means updating this line to keep them paired.
    target.recyclerSprayData = Utils.findRequiredViewAsType(source, R.id.recyclerSprayInfo, "field 'recyclerSprayData'", RecyclerView.class);
    target.tvMahelaSite = Utils.findRequiredViewAsType(source, R.id.tvMahelaSite, "field 'tvMahelaSite'", TextView.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tvSite, "field 'tvSite'", TextView.class);
    target.tvTransferInOut = Utils.findRequiredViewAsType(source, R.id.tvTransferInOut, "field 'tvTransferInOut'", TextView.class);
    target.tvProductType = Utils.findRequiredViewAsType(source, R.id.tvProductType, "field 'tvProductType'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tvComments, "field 'tvComments'", TextView.class);
    // The view with id acFields must be an AppCompatMultiAutoCompleteTextView or a subclass, or
    // the cast check throws.
    target.acFields = Utils.findRequiredViewAsType(source, R.id.acFields, "field 'acFields'", AppCompatMultiAutoCompleteTextView.class);
    target.edtMachinaryCode = Utils.findRequiredViewAsType(source, R.id.edtMachinaryCode, "field 'edtMachinaryCode'", EditText.class);
    target.edtSprayCode = Utils.findRequiredViewAsType(source, R.id.edtSprayCode, "field 'edtSprayCode'", EditText.class);
    target.spinSpray = Utils.findRequiredViewAsType(source, R.id.spinSpray, "field 'spinSpray'", Spinner.class);
    target.layIrrigationTask = Utils.findRequiredViewAsType(source, R.id.layIrrigationTask, "field 'layIrrigationTask'", LinearLayout.class);
    target.recyclerViewIrrigation = Utils.findRequiredViewAsType(source, R.id.recyclerViewIrrigation, "field 'recyclerViewIrrigation'", RecyclerView.class);
    target.layLabourTask = Utils.findRequiredViewAsType(source, R.id.layLabourTask, "field 'layLabourTask'", LinearLayout.class);
    target.btnAddActivity = Utils.findRequiredViewAsType(source, R.id.btnAddActivity, "field 'btnAddActivity'", Button.class);
    target.btnSaveActivity = Utils.findRequiredViewAsType(source, R.id.btnSaveActivity, "field 'btnSaveActivity'", Button.class);
    target.recyclerViewActivity = Utils.findRequiredViewAsType(source, R.id.recyclerViewActivity, "field 'recyclerViewActivity'", RecyclerView.class);
    target.laySelectActivity = Utils.findRequiredViewAsType(source, R.id.laySelectActivity, "field 'laySelectActivity'", LinearLayout.class);
    target.layActivityDetail = Utils.findRequiredViewAsType(source, R.id.layActivityDetail, "field 'layActivityDetail'", LinearLayout.class);
    target.layStartTime = Utils.findRequiredViewAsType(source, R.id.layStartTime, "field 'layStartTime'", LinearLayout.class);
    target.layEndTime = Utils.findRequiredViewAsType(source, R.id.layEndTime, "field 'layEndTime'", LinearLayout.class);
    target.spinActivity = Utils.findRequiredViewAsType(source, R.id.spinActivity, "field 'spinActivity'", Spinner.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.layMaintenanceTask = Utils.findRequiredViewAsType(source, R.id.layMaintenanceTask, "field 'layMaintenanceTask'", LinearLayout.class);
    target.tvMaintenanceArea = Utils.findRequiredViewAsType(source, R.id.tvMaintenanceArea, "field 'tvMaintenanceArea'", TextView.class);
    target.tvMaintenanceTask = Utils.findRequiredViewAsType(source, R.id.tvMaintenanceTask, "field 'tvMaintenanceTask'", TextView.class);
    target.tvMaintenanceType = Utils.findRequiredViewAsType(source, R.id.tvMaintenanceType, "field 'tvMaintenanceType'", TextView.class);
    target.spinPartInventory = Utils.findRequiredViewAsType(source, R.id.spinPartInventory, "field 'spinPartInventory'", Spinner.class);
    target.edtQuantity = Utils.findRequiredViewAsType(source, R.id.edtQuantity, "field 'edtQuantity'", EditText.class);
    // Lookups run top to bottom, so when one fails, the fields assigned above it remain set on the
    // activity and the fields below it stay unassigned.
    target.edtMachinaryTYpe = Utils.findRequiredViewAsType(source, R.id.edtMachinaryTYpe, "field 'edtMachinaryTYpe'", EditText.class);
  }

  /**
   * Clears exactly the fields that the constructor assigned. Adding a binding means adding it in
   * both places, or its view reference outlives unbind.
   */
  @Override
  public void unbind() {
    TaskDetailApplicationActivity target = this.target;
    // A second unbind, or an unbind after the reference has been cleared, ends here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call reaches the exception above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so the activity stops
    // holding the view hierarchy through these fields.
    target.toolBar = null;
    target.toolbar_title = null;
    target.tvSubject = null;
    target.tvDescription = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.spinStatus = null;
    target.edtComments = null;
    target.edtOperatorName = null;
    target.btnSubmit = null;
    target.tvCompletionDate = null;
    target.add_btn = null;
    target.ivImage = null;
    target.tvFileName = null;
    target.spinRain = null;
    target.spinHumidity = null;
    target.spinTemp = null;
    target.spinWeatherWind = null;
    target.spinWeatherWindDir = null;
    target.spinDayNight = null;
    target.spinReasonGear = null;
    target.tvSprayTimeBegin = null;
    target.tvSprayTimeEnd = null;
    target.layNormalTask = null;
    target.layTransferTask = null;
    target.layTaskPrayInfo = null;
    target.recyclerViewProductApplication = null;
    target.recyclerViewSprayInfoApplication = null;
    target.recyclerViewSprayedApplication = null;
    target.recyclerSprayData = null;
    target.tvMahelaSite = null;
    target.tvSite = null;
    target.tvTransferInOut = null;
    target.tvProductType = null;
    target.tvProductName = null;
    target.tvQuantity = null;
    target.tvUnit = null;
    target.tvComments = null;
    target.acFields = null;
    target.edtMachinaryCode = null;
    target.edtSprayCode = null;
    target.spinSpray = null;
    target.layIrrigationTask = null;
    target.recyclerViewIrrigation = null;
    target.layLabourTask = null;
    target.btnAddActivity = null;
    target.btnSaveActivity = null;
    target.recyclerViewActivity = null;
    target.laySelectActivity = null;
    target.layActivityDetail = null;
    target.layStartTime = null;
    target.layEndTime = null;
    target.spinActivity = null;
    target.tvEndTime = null;
    target.tvStartTime = null;
    target.edtNote = null;
    target.layMaintenanceTask = null;
    target.tvMaintenanceArea = null;
    target.tvMaintenanceTask = null;
    target.tvMaintenanceType = null;
    target.spinPartInventory = null;
    target.edtQuantity = null;
    target.edtMachinaryTYpe = null;
  }
}
