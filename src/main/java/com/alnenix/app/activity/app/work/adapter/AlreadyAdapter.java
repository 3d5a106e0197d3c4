/*
 * Shows handled work rows in a swipeable RecyclerView, each row built from a slide container whose
 * action button is relabelled as a yellow revoke button. The adapter owns its row list. Callers
 * append pages with addLast, empty it with cleanDate, swap it with setDateList and drop one row
 * with removeDateByPostion, and each of these refreshes the view. Binding depends on
 * onCreateViewHolder having added exactly one content child to the slide container.
 */
package com.alnenix.app.activity.app.work.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.vo.AlreadyWorkVO;
import com.alnenix.app.widget.view.slideview.SlideViewHolder;

import java.util.ArrayList;

public class AlreadyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty. After setDateList it points at the caller's list, so later appends and clears
     * change that list too.
     */
    private ArrayList<AlreadyWorkVO.RowsBean> dataList = new ArrayList<>();

    public AlreadyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_siding_recycler, parent, false);
        SlideViewHolder viewHolder = new SlideViewHolder(root);

        // Only this adapter relabels and recolours the slide button; the swipe action is handled
        // by the list's listener, not here.
        viewHolder.deleteBtn.setText("撤回");
        viewHolder.deleteBtn.setBackgroundColor(context.getResources().getColor(R.color.google_yellow));

        // Inflated without a parent and added as the only child of itemContent, so
        // onBindViewHolder can fetch it at index 0.
        View child =  LayoutInflater.from(context).inflate(R.layout.item_slide_alreadywork, null);
        viewHolder.itemContent.addView(child);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlideViewHolder slideViewHolder = ((SlideViewHolder)holder);

        // The view lookups are repeated on every bind because no holder caches the inner child's
        // text views.
        View child = slideViewHolder.itemContent.getChildAt(0);
        TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
        TextView tvStep = (TextView) child.findViewById(R.id.tvStep);
        TextView tvDetail = (TextView) child.findViewById(R.id.tvDetail);
        TextView tvLevel = (TextView) child.findViewById(R.id.tvLevel);

        AlreadyWorkVO.RowsBean rowsBean = dataList.get(position);

        tvDetail.setText(rowsBean.getFlowName());
        tvStep.setText(rowsBean.getPrcsDesc());
        tvTitle.setText(rowsBean.getRunName());

        int level = rowsBean.getLevel();
        // Levels 0 and 1 both show the normal label in green, 2 shows the urgent label in light
        // red, and 3 shows the express label in red. Any other value, such as 4, clears the text
        // but leaves whatever text colour the recycled view already had.
        switch (level){
            case 0:
                tvLevel.setText("【普通】");
                tvLevel.setTextColor(Color.parseColor("#228B22"));
                break;
            case 1:
                tvLevel.setText("【普通】");
                tvLevel.setTextColor(Color.parseColor("#228B22"));
                break;
            case 2:
                tvLevel.setText("【紧急】");
                tvLevel.setTextColor(Color.parseColor("#E9967A"));
                break;
            case 3:
                tvLevel.setText("【加急】");
                tvLevel.setTextColor(Color.parseColor("#FF0000"));
                break;
            default:
                tvLevel.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addLast(ArrayList<AlreadyWorkVO.RowsBean> dataList){
        // A null or empty page is ignored and no refresh is posted, so an empty server page does
        // not redraw the list.
        if(dataList != null && dataList.size() > 0){
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void cleanDate(){
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setDateList(ArrayList<AlreadyWorkVO.RowsBean> dataList){
        // The reference is stored as given, not copied.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public AlreadyWorkVO.RowsBean getItemByPostion(int pos){
        return dataList.get(pos);
    }

    /**
     * After removal every later row shifts up by one; notifyItemRemoved animates only that slot
     * instead of redrawing the whole list.
     */
    public void removeDateByPostion(int pos){
        dataList.remove(pos);
        notifyItemRemoved(pos);
    }
}
