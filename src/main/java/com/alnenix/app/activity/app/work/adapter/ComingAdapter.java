/*
 * Shows pending work rows in a swipeable RecyclerView, with the same row layout and level labels
 * as the handled-work list. The slide button keeps its default text and colour. The adapter owns
 * its row list; addLast appends, cleanDate empties, setDateList replaces, and removeDateByPostion
 * drops one row, and each of these notifies the RecyclerView. Binding reads the single content
 * child that onCreateViewHolder adds to the slide container.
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
import com.alnenix.app.vo.ComingWorkVO;
import com.alnenix.app.widget.view.slideview.SlideViewHolder;

import java.util.ArrayList;

public class ComingAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ComingWorkVO.RowsBean> dataList = new ArrayList<>();

    public ComingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root =  LayoutInflater.from(context).inflate(R.layout.item_siding_recycler, parent, false);
        SlideViewHolder viewHolder = new SlideViewHolder(root);

        // Added as the sole child of itemContent; onBindViewHolder depends on it sitting at index
        // 0.
        View child =  LayoutInflater.from(context).inflate(R.layout.item_slide_alreadywork, null);
        viewHolder.itemContent.addView(child);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlideViewHolder slideViewHolder = ((SlideViewHolder)holder);

        View child = slideViewHolder.itemContent.getChildAt(0);
        TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
        TextView tvStep = (TextView) child.findViewById(R.id.tvStep);
        TextView tvDetail = (TextView) child.findViewById(R.id.tvDetail);
        TextView tvLevel = (TextView) child.findViewById(R.id.tvLevel);

        ComingWorkVO.RowsBean rowsBean = dataList.get(position);

        tvDetail.setText(rowsBean.getFlowName());
        tvStep.setText(rowsBean.getPrcsDesc());
        tvTitle.setText(rowsBean.getRunName());

        int level = rowsBean.getLevel();
        // Levels 0 and 1 map to the same normal label. Values outside 0 to 3 clear the text but
        // keep the previous text colour of a reused view.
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

    public void addLast(ArrayList<ComingWorkVO.RowsBean> dataList){
        // There is no null or empty check here: ArrayList.addAll throws NullPointerException for a
        // null argument, and an empty list still triggers a full refresh.
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void cleanDate(){
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setDateList(ArrayList<ComingWorkVO.RowsBean> dataList){
        // Keeps the caller's list itself, so later edits through this adapter also change that
        // list.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public ComingWorkVO.RowsBean getItemByPostion(int pos){
        return dataList.get(pos);
    }

    public void removeDateByPostion(int pos){
        // Removes the item from the backing list first, so the count the RecyclerView reads after
        // notifyItemRemoved already matches.
        dataList.remove(pos);
        notifyItemRemoved(pos);
    }
}
