/*
 * Binds one row per IrrigationOrchid, each with a nested RecyclerView that shows the orchard's
 * traps through that orchard's own OrchidTrapAdapter. The "all" checkbox and taps on single traps
 * both change the checked flags in that nested adapter's data and then ask it to redraw, and
 * OrchidTrapAdapter draws the boxes from those flags. A row with no traps shows a no-data text
 * instead of the list and the checkbox.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.custom.CheckBox;
import com.torlafen.models.DataValue;
import com.torlafen.models.IrrigationOrchid;

import java.util.List;

public class IrrigationOrchidAdapter extends BaseQuickAdapter<IrrigationOrchid, BaseViewHolder> {

    Context context;

    public IrrigationOrchidAdapter(Context context, List<IrrigationOrchid> data) {
        super(R.layout.raw_task_irrigation_orchid, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final IrrigationOrchid task) {
        helper.setText(R.id.tvOrchard, "Orchard: " + task.getOrchid());
        CheckBox checkBoxAll = helper.getView(R.id.cbAll);
        // "all" starts ticked only when every trap of this orchard is, and checking it sets every
        // trap in this orchard to the same state.
        checkBoxAll.setOnCheckedChangeListener(null);
        // Starts true only if there is at least one trap, so an empty orchard gives false; traps
        // [checked, unchecked] also give false.
        boolean allChecked = task.getOrchidTrapAdapter().getData().size() > 0;
        for (DataValue trap : task.getOrchidTrapAdapter().getData())
            allChecked &= trap.isChecked();
        checkBoxAll.setChecked(allChecked);
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Gives every trap the box's new state, then a single notifyDataSetChanged redraws
                // them all.
                for (int i = 0; i < task.getOrchidTrapAdapter().getData().size(); i++) {
                    task.getOrchidTrapAdapter().getData().get(i).setChecked(isChecked);
                }
                task.getOrchidTrapAdapter().notifyDataSetChanged();


            }
        });
        RecyclerView recyclerView = helper.getView(R.id.recyclerviewIrrigationTrapNumber);
        // Tapping a trap toggles its checked flag and redraws the nested list. The listener of an
        // earlier bind, kept in the tag, is removed first.
        if (recyclerView.getTag() instanceof RecyclerView.OnItemTouchListener)
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) recyclerView.getTag());
        OnItemClickListener trapListener;
        recyclerView.addOnItemTouchListener(trapListener = new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int postion) {
                if (task.getOrchidTrapAdapter() != null) {
                    Logger.d(" selected ");
                    if (task.getOrchidTrapAdapter().getData().get(postion).isChecked()) {
                        Logger.d(" selected ");
                        task.getOrchidTrapAdapter().getData().get(postion).setChecked(false);
                    } else {
                        Logger.d("not selected ");
                        task.getOrchidTrapAdapter().getData().get(postion).setChecked(true);
                    }
                    task.getOrchidTrapAdapter().notifyDataSetChanged();
                }
            }
        });

        recyclerView.setTag(trapListener);
        // Each row's list is given its own orchard's adapter, so trap edits stay with that
        // orchard.
        recyclerView.setAdapter(task.getOrchidTrapAdapter());
        // With no traps, the list and the checkbox are hidden and tvNoDataFound is shown;
        // otherwise the reverse.
        if (task.getOrchidTrapAdapter().getData().size() == 0) {
            helper.setVisible(R.id.tvNoDataFound, true);
            helper.setVisible(R.id.recyclerviewIrrigationTrapNumber, false);
            helper.setVisible(R.id.cbAll, false);

        } else {
            helper.setVisible(R.id.tvNoDataFound, false);
            helper.setVisible(R.id.recyclerviewIrrigationTrapNumber, true);
            helper.setVisible(R.id.cbAll, true);
        }
    }
}
