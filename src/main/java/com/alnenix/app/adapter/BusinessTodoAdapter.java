/*
 * RecyclerView adapter for grouped to-do cards. Each BusinessTodoData entry shows a header icon, a
 * name, an optional count badge, a nested list of its rows, and a load-more footer. Clicks inside
 * the nested list reach the outer listener as a pair: the card position and the row index.
 * Load-more taps report only the card position, so the caller can fetch more rows, set the loading
 * flag and rebind. Icons are fetched with Glide from the application's base URL plus the path
 * stored in the data.
 */
package com.alnenix.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.vo.BusinessTodoData;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.List;

public class BusinessTodoAdapter extends RecyclerView.Adapter<BusinessTodoAdapter.BusinessTodoHolder> {

    private Context context;
    /**
     * Held by reference; callers change this list and then notify the adapter.
     */
    private List<BusinessTodoData> todoData;
    /**
     * May be null; every callback checks it first. It is set by setListener or by the
     * three-argument constructor.
     */
    private BusinessTodoClickListener listener;
    private MyApp myApp;


    public interface BusinessTodoClickListener {
        /**
         * position is the outer card, index is the row within that card's nested list.
         */
        void onTodoItemOnClick(int position, int index);

        void onLoadMore(int position);
    }

    public void setListener(BusinessTodoClickListener listener) {
        this.listener = listener;
    }

    public BusinessTodoAdapter(Context context, List<BusinessTodoData> todoDatas) {
        this.context = context;
        this.todoData = todoDatas;
        // The context must be a BaseActivity; any other Context throws ClassCastException here.
        this.myApp = (MyApp) ((BaseActivity) context).getApplication();
    }

    public BusinessTodoAdapter(Context context, List<BusinessTodoData> todoData, BusinessTodoClickListener listener) {
        this.context = context;
        this.todoData = todoData;
        this.listener = listener;
        this.myApp = (MyApp) ((BaseActivity) context).getApplication();
    }


    @NonNull
    @Override
    public BusinessTodoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_business_todo, viewGroup, false);
        return new BusinessTodoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessTodoHolder holder, int position) {

        BusinessTodoData businessTodoData = todoData.get(position);

        Glide.with(context)
                .load(myApp.getBaseUrl() + businessTodoData.getIco1())
                .apply(GlideUtil.getRequestOptions(R.mipmap.icon1))
                .into(holder.todoItemImg);

        holder.todoItemNumberLayout.setColor(context.getResources().getColor(R.color.text_tab_check));

        // When the name is empty, the TextView is left as it was.
        if (!TextUtils.isEmpty(todoData.get(position).getName())) {
            holder.todoItemName.setText(todoData.get(position).getName());
        }

        // A null count hides the badge; a count of 0 still shows it, with the text "0".
        if (todoData.get(position).getCount() != null) {
            holder.todoItemNumber.setText(String.valueOf(todoData.get(position).getCount()));
            holder.todoItemNumberLayout.setVisibility(View.VISIBLE);
        } else {
            holder.todoItemNumberLayout.setVisibility(View.GONE);
        }


        // Clearing first means a recycled holder whose new card has no rows shows an empty list,
        // not the previous card's rows.
        holder.todoItemList.setAdapter(null);
        if (businessTodoData.getItemData() != null) {

            if (businessTodoData.getItemData().getRows() != null && businessTodoData.getItemData().getRows().size() > 0) {

                // A fresh nested adapter is built on each bind. Its click callback reads
                // holder.getAdapterPosition() at click time, so the reported card position stays
                // current after cards move.
                BusinessTodoItemAdapter adapter = new BusinessTodoItemAdapter(context,
                        businessTodoData.getItemData().getRows(),
                        new BusinessTodoItemAdapter.BusinessTodoItemOnClickListener() {
                            @Override
                            public void onBusinessTodoItemClick(int index) {
                                if (listener != null) {
                                    listener.onTodoItemOnClick(holder.getAdapterPosition(), index);
                                }
                            }
                        });
                // Every nested row of this card shares the card's second icon path.
                adapter.setIconUrl(myApp.getBaseUrl() + businessTodoData.getIco2());
                // Set only when rows exist; the null adapter set above covers the other case.
                holder.todoItemList.setLayoutManager(new LinearLayoutManager(context));
                holder.todoItemList.setAdapter(adapter);

            }
        }

        // Both footer views fire the same load-more callback. position is captured at bind time,
        // unlike the nested click, which asks the holder.
        holder.todoItemLoadMoreLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLoadMore(position);
            }
        });


        holder.todoLoadMoreLinearLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLoadMore(position);
            }
        });


        if (businessTodoData.isLoading()) {
            holder.todoItemLoadMoreLayout.setClickable(false);
            holder.todoItemLoadMore.setClickable(false);
            holder.todoItemLoadMore.setText("正在加载");

        } else {
            holder.todoItemLoadMoreLayout.setClickable(true);
            holder.todoItemLoadMore.setClickable(true);
            holder.todoItemLoadMore.setText("加载更多");
        }


        // Only the hasMore flag decides whether the footer row is shown.
        if (businessTodoData.isHasMore()) {
            holder.todoItemLoadMoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.todoItemLoadMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return todoData.size();
    }

    /**
     * Caches the card's view references once per inflated item.
     */
    class BusinessTodoHolder extends RecyclerView.ViewHolder {

        private ImageView todoItemImg;
        private TextView todoItemName;
        private CircleRelativeLayout todoItemNumberLayout;
        private TextView todoItemNumber;
        private RecyclerView todoItemList;
        private LinearLayout todoItemLoadMoreLayout;
        private LinearLayout todoLoadMoreLinearLayout;
        private TextView todoItemLoadMore;

        BusinessTodoHolder(@NonNull View itemView) {
            super(itemView);

            todoItemImg = itemView.findViewById(R.id.todoItemImg);
            todoItemName = itemView.findViewById(R.id.todoItemName);
            todoItemNumberLayout = itemView.findViewById(R.id.todoItemNumberLayout);
            todoItemNumber = itemView.findViewById(R.id.todoItemNumber);
            todoItemList = itemView.findViewById(R.id.todoItemList);
            todoItemLoadMoreLayout = itemView.findViewById(R.id.todoItemLoadMoreLayout);

            todoLoadMoreLinearLayout = itemView.findViewById(R.id.todoLoadMoreLinearLayout);
            todoItemLoadMore = itemView.findViewById(R.id.todoItemLoadMore);


        }
    }
}
