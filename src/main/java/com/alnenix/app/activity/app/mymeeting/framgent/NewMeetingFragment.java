/*
 * Lets the user book a meeting: choose a date, a room, its free half-hour slots, people, devices
 * and attachment files, then upload the form. The host passes a "position" argument that fixes the
 * default date, and the host must be a NewMeetingActivity, whose applyList feeds the approver
 * picker. After setup, requests for the room list and the device list run in the background, and
 * onCallBackFromThread stores their results by request ID. Picking a room asks the server which
 * hours are taken and redraws the grid of half-hour cells. The OK button checks the fields in a
 * fixed order and uploads them, and a successful upload closes the activity.
 */
package com.alnenix.app.activity.app.mymeeting.framgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.NewMeetingActivity;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingApplyAdapter;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingDevicesAdapter;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingRoomAdapter;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoicePersonVO;
import com.alnenix.app.vo.MeetDevicesVO;
import com.alnenix.app.vo.MeetingApplyVO;
import com.alnenix.app.vo.MeetingOccupiedTimeVO;
import com.alnenix.app.vo.MeetingRoomChoiceVO;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Handles the clicks of most widgets itself through onClick. Person pickers and the file picker
 * report back through onActivityResult.
 */
public class NewMeetingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The request IDs for the HTTP calls (1000–2001) and the request codes for activity results
     * (1060–1071) are matched in the two callback switches. The values only need to be distinct
     * within each group.
     */
    private static final int GET_MEETING_ROOM = 1000;
    private static final int GET_OCCUPIED = 1001;
    private static final int GET_DEVICES_LIST = 1002;
    private static final int ADD_MEETING = 2001;
    private static final int PERSON_CHOICE = 1060;
    private static final int APPLY_REQUST_CODE = 1070;
    private static final int JOIN_REQUEST_CODE = 1071;
    private MeetingRoomAdapter meetingRoomAdapter;
    private LinearLayout llTime;
    private TextView tvChoiceMeeting;
    /**
     * Null until the room-list response arrives. The room dialog refuses to open while it is null.
     */
    private List<MeetingRoomChoiceVO.RtDataBean> roomList;
    /**
     * Half-hour cells the server reports as occupied for the chosen room and date. Each cell is
     * stored by its start hour, so 9.5 means 9:30–10:00.
     */
    private ArrayList<TimeBean> timeList = new ArrayList<>();
    /**
     * Half-hour cells the user has tapped, in the same units as timeList. Cleared each time a new
     * room's usage arrives.
     */
    private ArrayList<TimeBean> timeChoiceList = new ArrayList<>();
    /**
     * Zero means no room has been picked yet. The OK handler uses this to reject the form.
     */
    private int meetRoomID;
    private Button btnOK;
    private EditText edtMeetingName;
    private String meetRoomName;
    private EditText edtMeetingDesc;
    private EditText edtMeetingSubject;
    private Button btnSummaryChoice;
    private Button btnSummaryClean;
    private Button btnApplyChoice;
    private Button btnApplyClean;
    private Button btnJoinChoice;
    private Button btnJoinClean;
    private TextView tvSummary;
    private TextView tvApply;
    private TextView tvJoin;
    private TextView tvDevices;
    private ArrayList<ChoicePersonVO.RtDataBean> summaryChoiceList = new ArrayList<>();
    private ArrayList<ChoicePersonVO.RtDataBean> applyChoiceList = new ArrayList<>();
    private ArrayList<ChoicePersonVO.RtDataBean> joinChoiceList = new ArrayList<>();
    private SwitchButton switchButtonWriteSchedule;
    private SwitchButton switchButtonSendMsg;
    /**
     * Sent as 1 or 0, following the calendar switch. It defaults to 0, matching the switch's
     * unchecked start.
     */
    private int isWriteCalendar = 0;
    private EditText edtHour;
    private EditText edtMin;
    private TextView tvTime;
    private TimePickerDialog timePickerDialog;
    private FilePickerDialog filePickerDialog;
    private LinearLayout llExtra;
    private RelativeLayout rlAddExtra;
    /**
     * Sent as 1 or 0. It starts at 1 because initView checks the SMS switch at startup. While it
     * is 1, the resend hour and minute become mandatory.
     */
    private int smsRemind = 1;
    private MeetingDevicesAdapter meetingDevicesAdapter;
    private List<MeetDevicesVO.RowsBean> devicesList;
    /**
     * Replaced in initValue by the hosting activity's list. The initial empty list is only used if
     * that never runs.
     */
    public ArrayList<MeetingApplyVO.RtDataBean> applyList = new ArrayList<>();
    /**
     * Devices toggled on in the device dialog. Their sids become the comma-joined equipmentIds
     * parameter.
     */
    private ArrayList<MeetDevicesVO.RowsBean> choiceDeviceList = new ArrayList<>();
    /**
     * Absolute paths of the chosen attachments, in the order they were picked. The same list
     * drives both the attachment rows and the upload's file parameter.
     */
    private ArrayList<String> fileStrList = new ArrayList<>();
    /**
     * Id of the approver picked in showApplyDialog and sent as managerId. The OK handler checks
     * tvApply's text rather than this value.
     */
    private int applyID;
    /**
     * Copied from the "position" argument. 0 selects today, 1 and 2 select tomorrow, and only 2
     * makes the date label open a date picker.
     */
    int position;
    /**
     * Default date text in yyyy-MM-dd form. It stays null if position is not 0, 1 or 2, leaving
     * the date label empty.
     */
    String format;

    @Override
    public void init() {
        // Without arguments the fragment cannot choose a date, so the whole activity is closed
        // instead.
        Bundle arguments = getArguments();
        if (arguments == null) {
            getActivity().finish();
            return;
        }
        position = arguments.getInt("position");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        switch (position){

            case 0:

                format = df.format(new Date());
                break;

            case 1:
                // Adds one day in milliseconds. 1000*60*60*24 = 86,400,000 still fits in an int.
                // Position 2 starts on the same date but lets the user change it later.
                format = df.format(new Date(System.currentTimeMillis() + 1000*60*60*24));
                break;

            case 2:
                format = df.format(new Date(System.currentTimeMillis() + 1000*60*60*24));
                break;

        }


    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_meeting, container, false);


        return view;
    }

    /**
     * Looks up every widget and builds the two dialogs up front. The dialogs are only shown later
     * from click handlers.
     */
    @Override
    public void initView() {
        llExtra = (LinearLayout) findViewById(R.id.llExtra);
        rlAddExtra = (RelativeLayout) findViewById(R.id.rlAddExtra);
        llTime = (LinearLayout) findViewById(R.id.llTime);
        tvChoiceMeeting = (TextView) findViewById(R.id.tvChoiceMeeting);
        tvTime = (TextView) findViewById(R.id.tvTime);
        btnOK = (Button) findViewById(R.id.btnOK);
        edtMeetingName = (EditText) findViewById(R.id.edtMeetingName);
        edtMeetingDesc = (EditText) findViewById(R.id.edtMeetingDesc);
        edtMeetingSubject = (EditText) findViewById(R.id.edtMeetingSubject);
        btnSummaryChoice = (Button) findViewById(R.id.btnSummaryChoice);
        btnSummaryClean = (Button) findViewById(R.id.btnSummaryClean);
        btnApplyChoice = (Button) findViewById(R.id.btnApplyChoice);
        btnApplyClean = (Button) findViewById(R.id.btnApplyClean);
        btnJoinChoice = (Button) findViewById(R.id.btnJoinChoice);
        btnJoinClean = (Button) findViewById(R.id.btnJoinClean);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        tvApply = (TextView) findViewById(R.id.tvApply);
        tvJoin = (TextView) findViewById(R.id.tvJoin);
        tvDevices = (TextView) findViewById(R.id.tvDevices);
        switchButtonWriteSchedule = (SwitchButton) findViewById(R.id.switchButtonWriteSchedule);
        switchButtonSendMsg = (SwitchButton) findViewById(R.id.switchButtonSendMsg);

        // Starting checked keeps the switch consistent with smsRemind's default of 1. This runs
        // before the change listener is attached in initListener, so it does not fire that
        // listener.
        switchButtonSendMsg.setChecked(true);
        edtHour = (EditText) findViewById(R.id.edtHour);
        edtMin = (EditText) findViewById(R.id.edtMin);
        // A day-only picker. The chosen date is written to tvTime in the same yyyy-MM-dd form used
        // as the default, and that text is later sent as both the usage date and meetDateStr.
        timePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        tvTime.setText(df.format(new Date(millseconds)));
                    }
                })
                .build();

       /* ------------------附件操作--------------------*/
        DialogProperties properties = new DialogProperties();
        // Attachment picker rooted at /sdcard, with no extension filter. The meaning of the two
        // numeric modes belongs to the file-picker library.
        properties.selection_mode = 0;
        properties.selection_type = 0;
        properties.root = new File("/sdcard");
        properties.error_dir = new File("/sdcard");
        properties.extensions = null;
        filePickerDialog = new FilePickerDialog(getActivity(), properties);
        filePickerDialog.setTitle("Select a File");
        // Each picked path is fed into onActivityResult under the private code 999. File picks and
        // other activity results therefore share one handling path. For example, two picked files
        // add two rows.
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                //files is the array of the paths of files selected by the Application User.
                for (String file : files) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("path", file);
                    data.putExtras(bundle);
                    onActivityResult(999, Activity.RESULT_OK, data);
                }
            }
        });
    }

    /**
     * Wires the click and switch listeners. It relies on initView having run first, because every
     * field used here is assigned there.
     */
    @Override
    public void initListener() {
        rlAddExtra.setOnClickListener(this);
        tvChoiceMeeting.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        // Forwards to the fragment's own onClick, so the summary button is handled in the same
        // switch as the buttons registered directly.
        btnSummaryChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMeetingFragment.this.onClick(v);
            }
        });
        btnSummaryClean.setOnClickListener(this);
        btnApplyClean.setOnClickListener(this);
        btnApplyChoice.setOnClickListener(this);
        btnJoinClean.setOnClickListener(this);
        btnJoinChoice.setOnClickListener(this);
        tvDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDevices(v);
            }
        });
        // Both switches only update the flags. The flags are read when OK is pressed, so toggling
        // does nothing else.
        switchButtonWriteSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isWriteCalendar = isChecked ? 1 : 0;

            }
        });
        switchButtonSendMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsRemind = isChecked ? 1 : 0;
            }
        });

        // Only position 2 allows changing the date. For positions 0 and 1 the label is fixed at
        // today or tomorrow.
        if (position == 2){
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.show(getFragmentManager(), "1");
                }
            });
        }
    }

    /**
     * Shows the device list as a single-tap toggle. Each tap adds or removes one device, closes
     * the dialog and refreshes the device label, so picking several devices means reopening the
     * dialog each time.
     */
    private void choiceDevices(View v) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_meeting_room_choice);
        ListView lvMeetingRoom = (ListView) dialog.findViewById(R.id.lvMeetingRoom);
        meetingDevicesAdapter = new MeetingDevicesAdapter(getActivity(), lvMeetingRoom);
        // The device list comes from the GET_DEVICES_LIST response. If it has not arrived, the
        // dialog is built but never shown, so the tap does nothing.
        if (devicesList == null) {
            return;
        }
        lvMeetingRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeetDevicesVO.RowsBean rowsBean = (MeetDevicesVO.RowsBean) meetingDevicesAdapter.getItem(position);
                // Toggles membership and also flips the bean's isChoice flag, which the adapter
                // can use to mark chosen rows.
                if (choiceDeviceList.contains(rowsBean)) {
                    choiceDeviceList.remove(rowsBean);
                    rowsBean.isChoice = false;
                } else {
                    choiceDeviceList.add(rowsBean);
                    rowsBean.isChoice = true;
                }
                meetingDevicesAdapter.notifyDataSetChanged();
                dialog.dismiss();
                setDevicesTV();
            }
        });
        meetingDevicesAdapter.addLast(devicesList, false);
        lvMeetingRoom.setAdapter(meetingDevicesAdapter);
        dialog.show();
    }

    /**
     * Shows the chosen devices' names joined by single spaces, for example "Projector Screen". An
     * empty choice clears the label.
     */
    private void setDevicesTV() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < choiceDeviceList.size(); i++) {
            stringBuilder.append(choiceDeviceList.get(i).getEquipmentName());
            if (i != choiceDeviceList.size() - 1) {
                stringBuilder.append(" ");
            }
        }

        tvDevices.setText(stringBuilder.toString());
    }

    /**
     * Joins the chosen sids with commas and no trailing comma, for example sids 3 and 7 give
     * "3,7". With no devices it returns an empty string, which is still sent.
     */
    private String getDevicesString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < choiceDeviceList.size(); i++) {
            stringBuilder.append(choiceDeviceList.get(i).getSid());
            if (i != choiceDeviceList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Starts with the plain hour labels, then fires both background requests. It reads the
     * approver list from the host activity, which will fail if the host is not a
     * NewMeetingActivity.
     */
    @Override
    public void initValue() {
        initTime();
        getMeetingRoom();
        getDevicesList();
        applyList = ((NewMeetingActivity) getActivity()).applyList;
        tvTime.setText(format);
    }

    private void getDevicesList() {
        ArrayList<RequestParam> params = getDefaultParam();
        // Asks for up to 100000 rows, so a single page returns every device.
        params.add(new RequestParam("rows", 100000));
        startHttpRequest("POST", "/meetEquipmentManage/datagrid.action", params, GET_DEVICES_LIST);
    }

    /**
     * The loading dialog shown here is closed by dismissDialog at the start of
     * onCallBackFromThread, whichever response arrives first.
     */
    private void getMeetingRoom() {
        showLoadingDialog();
        startHttpRequest("POST", "/meetRoomManage/selectPostMeetRoom.action", getDefaultParam(), GET_MEETING_ROOM);
    }

    /**
     * Draws 24 rows labelled 1 to 24 with no click handlers. The tappable grid, labelled 0 to 23,
     * only appears after cleanLinearLayout runs once a room's usage has loaded.
     */
    private void initTime() {
        llTime.removeAllViews();
        for (int i = 0; i < 24; i++) {
            String text = "" + (i + 1);
            View linearLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_meeting_time, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.tvTime);
            textView.setText(text);
            llTime.addView(linearLayout);
        }
    }

    /**
     * One switch handles every widget registered with this listener. Each case either opens a
     * picker, clears a selection, or validates and submits the form.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlAddExtra:
                filePickerDialog.show();
                break;
            // Shows a room list only after the room response has arrived and holds at least one
            // room. Otherwise the tap is ignored.
            case R.id.tvChoiceMeeting:
                if (roomList == null) {
                    return;
                }
                if (roomList.size() > 0) {
                    //弹框选择
                    final Dialog dialog = new Dialog(getActivity(), R.style.dialogStyle);
                    dialog.setContentView(R.layout.dialog_meeting_room_choice);
                    ListView lvMeetingRoom = (ListView) dialog.findViewById(R.id.lvMeetingRoom);
                    meetingRoomAdapter = new MeetingRoomAdapter(getActivity(), lvMeetingRoom);
                    lvMeetingRoom.setAdapter(meetingRoomAdapter);
                    lvMeetingRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a room stores its id and name, then asks for that room's
                            // usage on the date currently shown. The GET_OCCUPIED response then
                            // resets the time grid.
                            ArrayList<RequestParam> params = getDefaultParam();
                            MeetingRoomChoiceVO.RtDataBean item = (MeetingRoomChoiceVO.RtDataBean) meetingRoomAdapter.getItem(position);
                            int roomId = item.getSid();
                            meetRoomID = item.getSid();
                            tvChoiceMeeting.setText(item.getMrName());
                            // Usage is requested for the day shown in tvTime, which is also the
                            // day sent as meetDateStr.
                            String time = tvTime.getText().toString();
                            meetRoomID = roomId;
                            params.add(new RequestParam("roomId", roomId));
                            params.add(new RequestParam("date", time));
                            startHttpRequest("POST", "/meetRoomManage/getMeetroomUseage.action", params, GET_OCCUPIED);
                            showLoadingDialog();
                            dialog.dismiss();
                        }
                    });
                    meetingRoomAdapter.addLast(roomList, false);
                    dialog.show();

                }
                break;

            // Sends the current summary choices so the picker opens with them preselected. The
            // result comes back under PERSON_CHOICE.
            case R.id.btnSummaryChoice:
                Intent intent = new Intent(getActivity(), PersonChoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", summaryChoiceList);
                bundle.putInt("mode", 0);
                bundle.putInt("requestCode", PERSON_CHOICE);
                intent.putExtras(bundle);
                startActivityForResult(intent, PERSON_CHOICE);
                break;

            case R.id.btnSummaryClean:
                summaryChoiceList.clear();
                tvSummary.setText("");
                break;

            // The approver is chosen from the in-place dialog, not from PersonChoiceActivity.
            case R.id.btnApplyChoice:
                showApplyDialog();
                break;
            case R.id.btnApplyClean:
                applyChoiceList.clear();
                tvApply.setText("");
                break;

            case R.id.btnJoinChoice:
                Intent intent2 = new Intent(getActivity(), PersonChoiceActivity.class);
                Bundle bundle2 = new Bundle();
                //1.先带过去原有的数据
                bundle2.putParcelableArrayList("list", joinChoiceList);
                //2.告诉界面 我来到这儿是干什么的
                bundle2.putInt("mode", 0);
                //3.期待的结果
                bundle2.putInt("requestCode", JOIN_REQUEST_CODE);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, JOIN_REQUEST_CODE);
                break;
            case R.id.btnJoinClean:
                joinChoiceList.clear();
                tvJoin.setText("");
                break;

            // Checks are made in a fixed order and the first failure stops with a toast: time
            // range, name, subject, summary person, room, reminder time (only when SMS is on),
            // approver, attendees. The parameters are then sent as one upload.
            case R.id.btnOK:
                ArrayList<RequestParam> params = getDefaultParam();

                String meetName = edtMeetingName.getText().toString();
                // Returns null when no cells are chosen, silently, or when the cells are not
                // consecutive, with a toast. Either way nothing is sent.
                String[] timeArray = getStartEndTime(timeChoiceList);

                if (timeArray == null) {
                    return;
                }

                params.add(new RequestParam("startTimeStr", timeArray[0]));
                params.add(new RequestParam("endTimeStr", timeArray[1]));

                params.add(new RequestParam("isWriteCalendar",isWriteCalendar));
                params.add(new RequestParam("smsRemind",smsRemind));

                if (TextUtils.isEmpty(meetName)) {
                    Toast.makeText(getActivity(), R.string.input_meeting_name, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("meetName", meetName));
                }
                String meetingSubject = edtMeetingSubject.getText().toString();
                if (TextUtils.isEmpty(meetingSubject)) {
                    Toast.makeText(getActivity(), R.string.input_meeting_subject, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("subject", meetingSubject));
                }


                // Only the first summary person becomes recorderId, even if several were picked.
                if (summaryChoiceList.size() == 0) {
                    Toast.makeText(getActivity(), R.string.input_meeting_summary, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("recorderId", summaryChoiceList.get(0).getId()));
                }

                params.add(new RequestParam("meetDateStr", tvTime.getText().toString()));


                // Zero is the "no room picked" sentinel set at field initialisation.
                if (meetRoomID == 0) {
                    Toast.makeText(getActivity(), R.string.input_meeting_room, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("meetRoomId", meetRoomID));
                }
                String hour = edtHour.getText().toString();
                String min = edtMin.getText().toString();
                // With SMS off, empty hour and minute fields are allowed and sent as empty
                // strings.
                if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(min)) {
                    if (smsRemind == 1) {
                        showToast(getString(R.string.input_time));
                        return;
                    }
                }

                params.add(new RequestParam("smsRemind",smsRemind));
                params.add(new RequestParam("resendHour",hour));
                params.add(new RequestParam("resendMinute",min));
                String desc = edtMeetingDesc.getText().toString();


                params.add(new RequestParam("meetDesc", desc));

                // Validated through the label text, so a label set by either the approver dialog
                // or an APPLY_REQUST_CODE result passes this check.
                if (TextUtils.isEmpty(tvApply.getText().toString())) {
                    showToast(getString(R.string.input_meeting_apply));
                    return;
                } else {
                    params.add(new RequestParam("managerId", applyID));
                }

                if (joinChoiceList.size() == 0) {
                    showToast(getString(R.string.input_join));
                    return;
                } else {
                    params.add(new RequestParam("attendee", getJoinString()));
                }

                params.add(new RequestParam("equipmentIds", getDevicesString()));

                // Joins the attachment paths with the separator "=>-<=", for example
                // "/sdcard/a.doc=>-<=/sdcard/b.pdf". No files give an empty string.
                StringBuilder filesStr = new StringBuilder();
                for (int i = 0; i < fileStrList.size(); i++) {
                    filesStr.append(fileStrList.get(i));
                    if (i != fileStrList.size() - 1)
                        filesStr.append("=>-<=");
                }

                params.add(new RequestParam("file", filesStr.toString()));


                // The response to this call is ADD_MEETING, which closes the activity.
                startHttpRequest("UPLOAD", "/meetManage/addOrUpdate.action", params, ADD_MEETING);
                break;

        }
    }

    /**
     * Lists applyList in the shared room-choice layout. A tap sets the label and applyID and
     * closes the dialog, and picking again replaces the previous approver.
     */
    private void showApplyDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_meeting_room_choice);
        ListView lvMeetingRoom = (ListView) dialog.findViewById(R.id.lvMeetingRoom);
        MeetingApplyAdapter adapter = new MeetingApplyAdapter(getActivity(), lvMeetingRoom);
        adapter.addLast(applyList, false);
        lvMeetingRoom.setAdapter(adapter);
        lvMeetingRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeetingApplyVO.RtDataBean item = (MeetingApplyVO.RtDataBean) adapter.getItem(position);
                tvApply.setText(item.getName());
                applyID = item.getId();
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Receives every HTTP response on one path, keyed by the request ID passed to
     * startHttpRequest.
     */
    @Override
    public void onCallBackFromThread(String result, int requestID) {
        super.onCallBackFromThread(result, requestID);
        Gson gson = new Gson();
        // Closes the loading dialog for every response, including the device list, which did not
        // open one.
        dismissDialog();
        switch (requestID) {
            case GET_DEVICES_LIST:
                MeetDevicesVO meetDevicesVO = gson.fromJson(result, MeetDevicesVO.class);
                devicesList = meetDevicesVO.getRows();
                break;


            case GET_MEETING_ROOM:
                MeetingRoomChoiceVO meetingRoomChoiceVO = gson.fromJson(result, MeetingRoomChoiceVO.class);

                roomList = meetingRoomChoiceVO.getRtData();
                break;

            // Turns the server's occupied intervals into half-hour cells and redraws the grid. A
            // missing body or rtData leaves the previous grid untouched.
            case GET_OCCUPIED:
                MeetingOccupiedTimeVO meetingOccupiedTimeVO = gson.fromJson(result, MeetingOccupiedTimeVO.class);
                if (meetingOccupiedTimeVO == null || meetingOccupiedTimeVO.getRtData() == null) {
                    break;
                }
                // Clearing the user's choices here discards cells picked for a previous room, so
                // they cannot be submitted against the new one.
                timeList.clear();
                timeChoiceList.clear();
                // Each entry is a [start, end] pair of hours. For example, [9.0, 10.5] becomes
                // cells 9.0, 9.5 and 10.0.
                for (List<Double> timeData : meetingOccupiedTimeVO.getRtData()) {
                    ArrayList<TimeBean> timeBeen = getTimeList(timeData);
                    timeList.addAll(timeBeen);
                }
                Collections.sort(timeList, new Comparator<TimeBean>() {
                    @Override
                    public int compare(TimeBean o1, TimeBean o2) {
                        return (o1.time - o2.time) > 0 ? 1 : -1;
                    }
                });

                int size = timeList.size();

                // The first GET_OCCUPIED response replaces initTime's static rows with clickable
                // ones.
                cleanLinearLayout();

                break;

            case ADD_MEETING:
                getActivity().finish();
                break;

        }

    }

    /**
     * Rebuilds all 24 hour rows from timeList and timeChoiceList. Every tap calls this again, so
     * the colours always reflect both lists.
     */
    private void cleanLinearLayout() {
        llTime.removeAllViews();
        for (int i = 0; i < 24; i++) {
            // Hours are labelled 0 to 23 here, while initTime uses 1 to 24.
            String text = "" + (i);
            View linearLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_meeting_time, null);
            TextView textView = (TextView) linearLayout.findViewById(R.id.tvTime);
            textView.setText(text);
            // The first indicator is the cell starting on the hour (time i) and the second is the
            // cell starting at half past (time i + 0.5).
            final View viewIndicator1 = linearLayout.findViewById(R.id.viewIndicator1);
            final View viewIndicator2 = linearLayout.findViewById(R.id.viewIndicator2);
            final int finalI = i;
            viewIndicator1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.time = 1.0 * finalI;
                    // A fresh bean matches a stored one because TimeBean equality compares only
                    // time. Tapping a chosen cell therefore removes it, and tapping a free one
                    // adds it.
                    if (timeChoiceList.contains(timeBean)) {
                        timeChoiceList.remove(timeBean);
                    } else {
                        // An occupied cell cannot be picked.
                        if (!timeList.contains(timeBean)) {
                            timeChoiceList.add(timeBean);
                        } else {
                            showToast("已被占用");
                        }
                    }
                    cleanLinearLayout();
                }
            });
            viewIndicator2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.time = 1.0 * finalI + 0.5;
                    if (timeChoiceList.contains(timeBean)) {
                        timeChoiceList.remove(timeBean);
                    } else {
                        if (!timeList.contains(timeBean)) {
                            timeBean.isChoice = true;
                            timeChoiceList.add(timeBean);
                        } else {
                            showToast("已被占用");
                        }
                    }
                    cleanLinearLayout();
                }
            });
            // Occupied cells are painted first and chosen cells second, so the chosen colour wins
            // if a cell is in both lists.
            for (TimeBean timeBean : timeList) {
                if (timeBean.time == 1.0 * i) {
                    viewIndicator1.setBackgroundColor(getResources().getColor(R.color.view_indicator));
                }
                if (timeBean.time == 1.0 * i + 0.5) {
                    viewIndicator2.setBackgroundColor(getResources().getColor(R.color.view_indicator));
                }
            }
            for (TimeBean timeBean : timeChoiceList) {
                if (timeBean.time == 1.0 * i) {
                    viewIndicator1.setBackgroundColor(getResources().getColor(R.color.title_blue));
                }
                if (timeBean.time == 1.0 * i + 0.5) {
                    viewIndicator2.setBackgroundColor(getResources().getColor(R.color.title_blue));
                }
            }
            llTime.addView(linearLayout);
        }
    }

    /**
     * One half-hour cell keyed by its start hour in steps of 0.5, for example 13.5 for
     * 13:30–14:00.
     */
    class TimeBean {
        private double time = 0.0;
        private boolean hasMeeting = false;
        private boolean isChoice = false;

        /**
         * Compares only time, which is what lets contains and remove in the grid handlers find
         * cells by value. Passing a non-TimeBean would throw a ClassCastException.
         */
        @Override
        public boolean equals(Object obj) {
            return ((TimeBean) obj).time == this.time;
        }

    }


    /**
     * Adds one tappable attachment row for a path. The icon is chosen by the file extension, and
     * tapping the row asks before removing the file.
     */
    public void addExtraView(final String path) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.view_attache_models, null);
        ImageView ivPic = (ImageView) inflate.findViewById(R.id.ivPic);
        TextView tvName = (TextView) inflate.findViewById(R.id.tvName);

        final File bean = new File(path);


        tvName.setText(bean.getName());
        String fileName = bean.getName();

        // Takes the text after the last dot, lowercased. A name with no dot yields the whole name,
        // for example "README" becomes "readme" and gets the rar icon.
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        // Empty only when the name ends with a dot, for example "a.". Then no icon is set and the
        // layout's default image stays.
        if (!ext.equals("")) {
            if (ext.equals("doc") || ext.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (ext.equals("xls") || ext.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (ext.equals("ppt") || ext.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (ext.equals("pdf") || ext.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (ext.equals("jpg") | ext.equals("jpeg") | ext.equals("png") | ext.equals("gif")) {
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }
        }

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTipDialog(getActivity(), "确定删除附件?", bean.getName(), true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int selection, Object template) {
                        if (selection == 0) {
                            // Removes the first matching path from the list, then rebuilds every
                            // row, so the list and the rows stay in step.
                            fileStrList.remove(path);
                            refrashExtra();
                        }
                    }
                });
            }
        });

        llExtra.addView(inflate);
    }

    /**
     * Clears the attachment area and re-adds one row per stored path, in list order.
     */
    public void refrashExtra() {
        llExtra.removeAllViews();
        for (String path : fileStrList) {
            addExtraView(path);
        }
    }

    /**
     * Handles both real activity results and the file picker's synthetic code-999 calls. The
     * person cases replace a list with the returned selection and rewrite its label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file branch does not return, so execution continues into the switch. Code 999 falls
        // to the default case there.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            Bundle bundle = data.getExtras();
            File file = new File(bundle.getString("path"));
            fileStrList.add(file.getAbsolutePath());
            addExtraView(file.getAbsolutePath());
        }
        ArrayList<Parcelable> parcelableArrayListExtra;
        switch (requestCode) {

            // Without extras the old list is kept and its label is simply redrawn. Returned items
            // must be ChoicePersonVO.RtDataBean or the cast fails.
            case PERSON_CHOICE:
                if (data == null) {
                    return;
                }
                if (data.getExtras() != null) {
                    summaryChoiceList.clear();
                    parcelableArrayListExtra = data.getParcelableArrayListExtra("list");
                    for (Parcelable parcelable : parcelableArrayListExtra) {
                        ChoicePersonVO.RtDataBean parcelable1 = (ChoicePersonVO.RtDataBean) parcelable;
                        summaryChoiceList.add(parcelable1);
                    }


                }
                // Each name is followed by two spaces, for example "Ann  Bob  ".
                StringBuilder stringBuilder = new StringBuilder();
                for (ChoicePersonVO.RtDataBean rtDataBean : summaryChoiceList) {
                    stringBuilder.append(rtDataBean.getName() + "  ");
                }
                tvSummary.setText(stringBuilder.toString());
                break;

            // Same replace-and-relabel handling as the summary case, but for applyChoiceList and
            // tvApply.
            case APPLY_REQUST_CODE:
                if (data == null) {
                    return;
                }
                if (data.getExtras() != null) {
                    applyChoiceList.clear();
                    parcelableArrayListExtra = data.getParcelableArrayListExtra("list");
                    for (Parcelable parcelable : parcelableArrayListExtra) {
                        ChoicePersonVO.RtDataBean parcelable1 = (ChoicePersonVO.RtDataBean) parcelable;
                        applyChoiceList.add(parcelable1);
                    }


                }
                StringBuilder stringBuilder2 = new StringBuilder();
                for (ChoicePersonVO.RtDataBean rtDataBean : applyChoiceList) {
                    stringBuilder2.append(rtDataBean.getName() + "  ");
                }
                tvApply.setText(stringBuilder2.toString());

                break;

            case JOIN_REQUEST_CODE:

                if (data == null) {
                    return;
                }
                if (data.getExtras() != null) {
                    joinChoiceList.clear();
                    parcelableArrayListExtra = data.getParcelableArrayListExtra("list");
                    for (Parcelable parcelable : parcelableArrayListExtra) {
                        ChoicePersonVO.RtDataBean parcelable1 = (ChoicePersonVO.RtDataBean) parcelable;
                        joinChoiceList.add(parcelable1);
                    }


                }
                StringBuilder stringBuilder3 = new StringBuilder();
                for (ChoicePersonVO.RtDataBean rtDataBean : joinChoiceList) {
                    stringBuilder3.append(rtDataBean.getName() + "  ");
                }
                tvJoin.setText(stringBuilder3.toString());

                break;

            default:

                break;
        }
    }

    /**
     * Expands one [start, end] pair into half-hour cells with the end excluded. The list must hold
     * at least two values.
     */
    public ArrayList<TimeBean> getTimeList(List<Double> timeArray) {
        double startT = timeArray.get(0);
        double endT = timeArray.get(1);
        ArrayList<TimeBean> list = new ArrayList<TimeBean>();
        // The division is truncated, for example (10.5 - 9.0) / 0.5 = 3 cells. If end is not later
        // than start, the count is zero or less and no cells are made.
        int count = (int) ((endT - startT) / 0.5);
        for (int i = 0; i < count; i++) {

            TimeBean timeBean = new TimeBean();
            timeBean.hasMeeting = true;
            timeBean.time = 0.5 * i + startT;
            list.add(timeBean);
        }
        return list;
    }

    /**
     * Sorts the list in place, so timeChoiceList itself is reordered. It returns the labels of the
     * first and last chosen cells, or null when there are none or they are not consecutive.
     */
    public String[] getStartEndTime(ArrayList<TimeBean> list) {
        Collections.sort(list, new Comparator<TimeBean>() {
            @Override
            public int compare(TimeBean o1, TimeBean o2) {
                return (o1.time - o2.time) > 0 ? 1 : -1;
            }
        });
        String[] time = new String[2];

        if (list.size() == 0) {
            return null;
        }

        // A start ending in .5 gives 5 from time*10%10, for example 9.5 → 95 % 10 = 5 → "9:30",
        // while 10.0 gives "10:00".
        time[0] = (list.get(0).time * 10 % 10 == 5.0) ? ((int) (list.get(0).time - 0.5)) + ":30" : ((int) list.get(0).time) + ":00";

        // Consecutive cells must be exactly 0.5 apart. For example, cells 9.0 and 10.0 differ by
        // 1.0 and are rejected.
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i + 1).time - list.get(i).time != 0.5) {
                Toast.makeText(getActivity(), getString(R.string.choice_continuous_time), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // The end label is the start of the last chosen cell, not its end. For example, cells 9.0,
        // 9.5 and 10.0 give "9:00" and "10:00".
        time[1] = (list.get(list.size() - 1).time * 10 % 10 == 5.0) ? ((int) (list.get(list.size() - 1).time - 0.5)) + ":30" : ((int) list.get(list.size() - 1).time) + ":00";

        return time;
    }

    /**
     * Joins attendee ids with commas, for example ids 4 and 9 give "4,9". The OK handler only
     * calls this after checking that the list is not empty.
     */
    private String getJoinString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < joinChoiceList.size(); i++) {
            stringBuilder.append(joinChoiceList.get(i).getId());
            if (i != joinChoiceList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
}
