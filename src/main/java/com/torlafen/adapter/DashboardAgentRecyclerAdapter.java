/*
 * Lists Area names in raw_dashboard rows. Tapping a row's root layout starts DashboardActivity
 * with that area's result under the "result" extra. The adapter holds the caller's list object
 * itself, so the caller's changes show up once the adapter is notified.
 */
package com.torlafen.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlafen.DashboardActivity;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.Area;

import java.util.ArrayList;

public class DashboardAgentRecyclerAdapter extends RecyclerView.Adapter<DashboardAgentRecyclerAdapter.formViewHolder> {
    ArrayList<Area> list = new ArrayList<>();
    AppCompatActivity context;

    public DashboardAgentRecyclerAdapter(AppCompatActivity context, ArrayList<Area> areas) {

        this.context = context;
        list = areas;
    }

    @Override
    public formViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_dashboard, parent, false);
        return new formViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final formViewHolder customViewHolder, final int position) {
        // Writes 0 or 1 to standard output for even or odd positions; the row is not affected.
        System.out.println(">> " + position % 2);
        customViewHolder.tvName.setText(list.get(position).getName());
        // A new listener replaces the old one on every bind. It keeps the position from this bind
        // and reads list at that index when tapped.
        customViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, DashboardActivity.class);
                intent.putExtra("result", list.get(position).getResult());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the row's views once, when the row is created, so each bind only sets text and a
     * listener.
     */
    class formViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected CardView mCardView;
        protected LinearLayout mLinearLayout;

        public formViewHolder(View itemView) {
            super(itemView);
            // The cast is to the app's own custom TextView, so tvName in raw_dashboard must be of
            // that class.
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            mCardView = (CardView) itemView.findViewById(R.id.cardView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.layRoot);
        }
    }
}
