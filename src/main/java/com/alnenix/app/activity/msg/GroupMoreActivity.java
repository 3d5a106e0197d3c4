/*
 * Shows the details screen for one chat group. On each resume it posts cmd getroominfo to the IM
 * server's zatp plugin and fills a five-column member grid. It also decides which actions only the
 * group owner may use. Every request carries an int flag, and onCallBackFromThread branches on
 * that flag; after member removals and additions the screen fetches the group again. Clearing
 * history or leaving the group also deletes rows from local SQLite tables whose names end in the
 * user id. Picker screens report back through onActivityResult, which turns their results into
 * addroommem or delroommems requests.
 */
package com.alnenix.app.activity.msg;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.msg.vo.GroupInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.ChoicePersonVO;

import java.util.ArrayList;

public class GroupMoreActivity extends BaseActivity implements View.OnClickListener {

    String groupId;
    /**
     * Raw JSON of the latest getroominfo response, passed unchanged to GroupDeleteActivity as
     * "groupInfo".
     */
    String groupMsg;
    private TextView tvName;
    private Button btnDelete, btnOutGroup, btnAdd;
    /**
     * These codes serve both as HTTP flags and as activity request codes; DELETE_HISTORY tags both
     * the cleargroupmsg request and the GroupDeleteActivity result.
     */
    private static final int GET_GROUP_INFO = 1000;
    private static final int DELETE_HISTORY = 1001;
    private static final int OUT_GROUP = 1002;
    private static final int DELETE_PERSON = 1003;
    private static final int ADD_GROUP = 1004;
    private static final int ADD_PERSON = 1005;
    private static final int DELETE = 1006;
    /**
     * Read from shared preferences in init and appended to the per-user table names im_message_
     * and session_list_.
     */
    private String userId;
    private RecyclerView recyclerView;
    private GroupRecyclerView adapter;
    /**
     * Holds the owner placeholder at index 0, then the members; the adapter is given this same
     * list instance.
     */
    private ArrayList<GroupInfoVO.InfoBean.MembersBean> listData = new ArrayList<>();
    private MyApp myApp;
    /**
     * Taken from the "session_id" extra; sent as gid in each request and matched against
     * session_id in local deletes.
     */
    private String gid;
    private String userName;
    private RelativeLayout rlName;
    private LinearLayout llAnno;
    private TextView tvAnno;
    /**
     * Checked before opening ModifyGroupActivity; it stays false until a getroominfo response
     * shows the user is the admin.
     */
    private boolean isMyGroup = false;
    /**
     * Filled with members as picker beans to preselect them in PersonChoiceActivity, replaced by
     * the picker's result, then cleared once the add request is built.
     */
    private ArrayList<ChoicePersonVO.RtDataBean> receivedChoiceList = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_group_more);
    }

    @Override
    public void init() {
        setNavigationTitle("更多");
        userId = SharedUtil.getString(GroupMoreActivity.this, "user_id", "");

        myApp = (MyApp) getApplication();
        Bundle extras = getIntent().getExtras();
        gid = extras.getString("session_id");
        userName = extras.getString("name", "");
    }

    @Override
    public void initView() {

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five columns, so members wrap to a new row after every fifth entry.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);

        recyclerView.setLayoutManager(layoutManager);
        tvName = (TextView) findViewById(R.id.tvName);
        btnOutGroup = (Button) findViewById(R.id.btnOutGroup);
        rlName = (RelativeLayout) findViewById(R.id.rlName);
        llAnno = (LinearLayout) findViewById(R.id.llAnno);
        tvAnno = (TextView) findViewById(R.id.tvAnno);


    }

    @Override
    public void initListener() {
        btnOutGroup.setOnClickListener(this);
        rlName.setOnClickListener(this);
        llAnno.setOnClickListener(this);
        setNavigationTitle("群组详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.listData.clear();
            adapter.notifyDataSetChanged();
        }

        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("gid", gid));
        params.add(new RequestParam("cmd", "getroominfo"));
        startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, GET_GROUP_INFO);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDelete:
                Intent intent = new Intent(GroupMoreActivity.this, GroupDeleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupInfo", groupMsg);
                intent.putExtras(bundle);
                startActivityForResult(intent, DELETE_HISTORY);
                break;
            case R.id.btnAdd:
                Intent intent1 = new Intent(this, PersonChoiceActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("choice_type", 1);
                bundle1.putInt("way", 1);
                bundle1.putParcelableArrayList("list", receivedChoiceList);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, ADD_GROUP);
                break;
            case R.id.btnDeleteHistory:
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logE(which + "");
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                ArrayList<RequestParam> params = getDefaultParam();
                                params.add(new RequestParam("sessionId", gid));
                                params.add(new RequestParam("cmd", "cleargroupmsg"));
                                params.add(new RequestParam("user", SharedUtil.getString(GroupMoreActivity.this, "user_id", "")));
                                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, DELETE_HISTORY);
                                SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
                                // Deletes this session's local messages as soon as the request is
                                // started, without waiting for the server reply; gid is bound as a
                                // parameter while userId forms part of the table name.
                                sqLiteDatabase.execSQL("DELETE FROM im_message_" + userId + " WHERE im_message_" + userId + ".session_id = ?", new String[]{gid});
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage("是否删除历史消息").setTitle("注意").setNegativeButton("取消", listener).setPositiveButton("确定", listener).show();
                break;
            case R.id.btnOutGroup:
                // In this dialog the negative button is the confirm button
                final DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                ArrayList<RequestParam> params = getDefaultParam();
                                params.add(new RequestParam("gid", gid));
                                // The button text equals the owner label only after getroominfo
                                // has marked the user as admin, so the owner sends delroom and
                                // everyone else, including the owner before the data has loaded,
                                // sends leaveroom.
                                if (btnOutGroup.getText().equals("解散群组")) {
                                    params.add(new RequestParam("cmd", "delroom"));
                                } else {

                                    params.add(new RequestParam("cmd", "leaveroom"));
                                    params.add(new RequestParam("user", SharedUtil.getString(GroupMoreActivity.this, "user_id", "")));
                                }
                                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, OUT_GROUP);
                                SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                                sqlDataBase.execSQL("DELETE FROM im_message_" + userId + " WHERE im_message_" + userId + ".session_id = ?", new String[]{gid});
                                // Also removes the session row so the conversation drops out of
                                // the session list.
                                sqlDataBase.execSQL("DELETE FROM session_list_" + userId + " WHERE session_id=?", new Object[]{gid});
                                // Goes to WebFrameTab right away; the OUT_GROUP response has
                                // nothing left to do.
                                startActivity(new Intent(GroupMoreActivity.this, WebFrameTab.class));

                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setTitle("注意").setMessage(btnOutGroup.getText()).setNegativeButton("确定", listener1).setPositiveButton("取消", listener1).show();
                break;
            case R.id.btnSeeHistory:
                Bundle bundle2 = new Bundle();
                Intent intent2 = new Intent(this, HistoryMsgActivity.class);
                // Type 2 is passed to HistoryMsgActivity here, along with the gid under the key
                // "session".
                bundle2.putString("session", gid);
                bundle2.putString("name", userName);
                bundle2.putInt("type", 2);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.llAnno:
                Bundle bundle3 = new Bundle();
                bundle3.putString("gid", gid);
                bundle3.putInt("type", 2);
                // The same owner check guards the announcement (type 2) and name (type 1) edits,
                // which share ModifyGroupActivity.
                if (isMyGroup) {
                    showActivity(this, ModifyGroupActivity.class, bundle3);
                } else {
                    showToast("只有群主可以修改");
                }
                break;
            case R.id.rlName:
                Bundle bundle4 = new Bundle();
                bundle4.putString("gid", gid);
                bundle4.putInt("type", 1);
                if (isMyGroup) {
                    showActivity(this, ModifyGroupActivity.class, bundle4);
                } else {
                    showToast("只有群主可以修改");
                }
                break;
        }
    }

    @Override
    public void onCallBackFromThread(final String resultStr, int flag) {
        super.onCallBackFromThread(resultStr, flag);
        Gson gson = new Gson();
        switch (flag) {
            case GET_GROUP_INFO:
                final GroupInfoVO groupInfoVO = gson.fromJson(resultStr, GroupInfoVO.class);
                // Saved before the null check below, so groupMsg is updated even if the response
                // has no info.
                groupMsg = resultStr;
                // Only the name is set on this placeholder, so the owner's grid cell has no uid
                // and no icon; an empty icon shows the default drawable.
                GroupInfoVO.InfoBean.MembersBean owner = new GroupInfoVO.InfoBean.MembersBean();
                if (groupInfoVO.getInfo() == null) {
                    return;
                }
                String userId = SharedUtil.getString(GroupMoreActivity.this, "user_id", "");
                // Compares the uid exactly with the stored user id; isMyGroup uses a lowercased
                // comparison further down.
                if (groupInfoVO.getInfo().getAdmin().getUid().equals(userId)) {
                    btnOutGroup.setText("解散群组");

                } else {
                    // Non-owners lose the delete and add buttons for the rest of this activity,
                    // because nothing makes them visible again.
                    btnDelete.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.GONE);
                }
                owner.setName(groupInfoVO.getInfo().getAdmin().getName());
                tvName.setText(groupInfoVO.getInfo().getName());
                // Clearing and refilling the shared list also updates the adapter, which holds the
                // same instance.
                listData.clear();
                listData.add(owner);
                listData.addAll(groupInfoVO.getInfo().getMembers());
                receivedChoiceList.clear();
                // Built from members only, not the owner placeholder; for example three members
                // give three picker beans, each with id and userId set to the uid.
                for (GroupInfoVO.InfoBean.MembersBean bean : groupInfoVO.getInfo().getMembers()) {
                    ChoicePersonVO.RtDataBean rd = new ChoicePersonVO.RtDataBean();
                    rd.setHasChilds(false);
                    rd.setId(bean.getUid());
                    rd.setName(bean.getName());
                    rd.setPid("");
                    rd.setType("0");
                    rd.setUserId(bean.getUid());
                    receivedChoiceList.add(rd);
                }
                // The first response creates the adapter; later ones reuse it and point it back at
                // listData.
                if (adapter != null) {
                    adapter.listData = listData;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new GroupRecyclerView(listData);
                }
                // Set again on every response; the listener reads adapter.listData, so a tapped
                // position refers to the list as it is at tap time.
                adapter.setCallBack(new CallBack() {
                    @Override
                    public void callBack(int position) {
                        // Position 0 is the owner placeholder, whose uid was never set.
                        final GroupInfoVO.InfoBean.MembersBean membersBean = adapter.listData.get(position);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        ArrayList<RequestParam> params = getDefaultParam();

                                        params.add(new RequestParam("gid", gid));
                                        params.add(new RequestParam("user", membersBean.getUid()));
                                        params.add(new RequestParam("cmd", "delroommem"));

                                        startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, DELETE_PERSON);

                                        break;
                                }
                            }
                        };
                        // As in the leave-group dialog, the negative button confirms the removal
                        // and the positive one cancels.
                        new AlertDialog.Builder(GroupMoreActivity.this).setPositiveButton("取消", listener).setNegativeButton("确定", listener).setTitle("移除").setMessage("是否将" + membersBean.getName() + "移除群组").show();
                    }
                });
                // Attaches the adapter again on every response, whether it was just created or
                // reused.
                recyclerView.setAdapter(adapter);
                tvAnno.setText(groupInfoVO.getInfo().getSubject());

                // Lowercases the stored id before comparing, so "Alice" matches an admin uid of
                // "alice"; the flag is only ever set to true, never back.
                if (userId.toLowerCase().equals(groupInfoVO.getInfo().getAdmin().getUid()))
                    isMyGroup = true;
                break;
            // DELETE_PERSON, ADD_PERSON and DELETE all ignore the response body; they empty the
            // grid and fetch the group again.
            case DELETE_PERSON:
                if (adapter != null) {
                    adapter.listData.clear();
                    adapter.notifyDataSetChanged();
                }
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("gid", gid));
                params.add(new RequestParam("cmd", "getroominfo"));
                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, GET_GROUP_INFO);
                break;
            case OUT_GROUP:
                break;
            case ADD_PERSON:
                if (adapter != null) {
                    adapter.listData.clear();
                    adapter.notifyDataSetChanged();
                }

                ArrayList<RequestParam> params2 = getDefaultParam();
                params2.add(new RequestParam("gid", gid));
                params2.add(new RequestParam("cmd", "getroominfo"));

                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params2, GET_GROUP_INFO);
                break;
            case DELETE:
                if (adapter != null) {
                    adapter.listData.clear();
                    adapter.notifyDataSetChanged();
                }

                ArrayList<RequestParam> params3 = getDefaultParam();
                params3.add(new RequestParam("gid", gid));
                params3.add(new RequestParam("cmd", "getroominfo"));
                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params3, GET_GROUP_INFO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no intent, such as one that was cancelled, causes no request at
        // all.
        if (data == null) return;
        if (requestCode == DELETE_HISTORY) {
            // The GroupDeleteActivity result's "delete" extra is passed as-is as the users value
            // of delroommems.
            ArrayList<RequestParam> params3 = getDefaultParam();
            params3.add(new RequestParam("cmd", "delroommems"));
            params3.add(new RequestParam("gid", gid));
            params3.add(new RequestParam("users", data.getStringExtra("delete")));
            startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params3, DELETE);
        } else {

            // Every request code except DELETE_HISTORY ends up here. If the result has no extras,
            // the list still holds the members from the last load, and their ids are sent.
            if (data.getExtras() != null) {
                receivedChoiceList.clear();
                ArrayList<ChoicePersonVO.RtDataBean> list = data.getParcelableArrayListExtra("list");
                for (Parcelable parcelable : list) {
                    receivedChoiceList.add((ChoicePersonVO.RtDataBean) parcelable);
                }
            }
            // Joins the user ids with commas, with no trailing comma; for example "a","b","c"
            // gives "a,b,c", and an empty list gives "".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < receivedChoiceList.size(); i++) {
                stringBuilder.append(receivedChoiceList.get(i).getUserId());
                if (i != receivedChoiceList.size() - 1)
                    stringBuilder.append(",");
            }
            // Cleared so the next GET_GROUP_INFO response can rebuild the preselection from the
            // server's member list.
            receivedChoiceList.clear();
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("gid", gid));
            params.add(new RequestParam("user", stringBuilder.toString()));
            params.add(new RequestParam("cmd", "addroommem"));
            startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, ADD_PERSON);
        }
    }

    @Override
    public void initValue() {

    }

    /**
     * Adapter for the member grid. In delete mode it shows each cell's tvDelete marker and passes
     * cell taps to the callback.
     */
    private class GroupRecyclerView extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<GroupInfoVO.InfoBean.MembersBean> listData = new ArrayList<>();
        /**
         * While this is false, the delete marker stays invisible and cell taps are ignored.
         */
        private boolean isDelete = false;
        private CallBack callBack;

        GroupRecyclerView(ArrayList<GroupInfoVO.InfoBean.MembersBean> listData) {
            this.listData = listData;
        }

        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public boolean isDelete() {
            return isDelete;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item's root layout params are not applied against
            // the grid.
            return new ViewHolder((ViewGroup) getLayoutInflater().inflate(R.layout.item_group_recycler, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final GroupInfoVO.InfoBean.MembersBean membersBean = listData.get(position);

            holder.tvName.setText(membersBean.getName());
            if (isDelete) {
                holder.tvDelete.setVisibility(View.VISIBLE);
            } else {
                holder.tvDelete.setVisibility(View.INVISIBLE);
            }
            // An empty or null icon id shows the built-in drawable; otherwise Glide loads the
            // image from the attachment download action, using the icon value as the id.
            if (TextUtils.isEmpty(membersBean.getIco())) {
                holder.ivUser.setImageResource(R.drawable.icon_grouper);
            } else {

                GlideUtil.glideShow(getApplicationContext(), holder.ivUser, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + membersBean.getIco(), 0);
                // Writes the member's avatar id into user_avatar: it queries by u_id, then updates
                // the row if found or inserts a new one with u_id. This runs on the UI thread
                // every time a cell is bound.
                ContentValues values = new ContentValues();
                SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
                values.put("u_avatar", membersBean.getIco());
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{membersBean.getUid()});
                if (cursor.moveToNext()) {
                    sqLiteDatabase.update("user_avatar", values, "u_id=?", new String[]{membersBean.getUid()});
                } else {
                    values.put("u_id", membersBean.getUid());
                    sqLiteDatabase.insert("user_avatar", null, values);
                }
                // Closing the cursor here releases it on both the update and the insert path.
                cursor.close();
            }

            // Uses the position captured at bind time rather than asking the holder, so it refers
            // to the list as it was when the cell was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDelete) {
                        if (callBack != null) {
                            callBack.callBack(position);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }

    /**
     * Holds the icon, name and delete-marker views of one grid cell, looked up once per inflated
     * item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivUser;
        public TextView tvName, tvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            ivUser = (ImageView) itemView.findViewById(R.id.ivUser);
        }
    }

    /**
     * Receives the adapter position of a member tapped while delete mode is on.
     */
    interface CallBack {
        void callBack(int position);
    }
}
