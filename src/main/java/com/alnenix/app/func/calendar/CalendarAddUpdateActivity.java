/*
 * Lets the user create a calendar entry, or edit the one whose id arrives as the "sid" extra, and
 * posts the form to the server. onCreate wires the form. Tapping a time field opens a date picker
 * and then a time picker, whose listeners write "yyyy-MM-dd HH:mm" text into the field. The shared
 * year, month, day, hour and minute fields seed those pickers. In edit mode GetDataTask fetches
 * the entry and fills the form. The save button requires both times and the content before
 * SaveDataTask sends the form, and a successful reply closes the screen; participants come back
 * from UserSelectActivity through AddUser and onActivityResult.
 */
package com.alnenix.app.func.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.UserSelectActivity;
import com.alnenix.app.frame.UserSelectTextView;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeStringUtil;
import com.alnenix.app.util.TeeUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalendarAddUpdateActivity extends BaseActivity{
    private TextView titleTextView;
    private RadioGroup calTypeGroup;
    private RadioButton typeText1;
    private RadioButton typeText2;
    private UserSelectTextView actorIds;
    private Spinner level_descText;
    private EditText contentText;
    private EditText startTime;
    private EditText endTime;
    private CalendarLevelAdator adapter;
    private Button saveButton;
    private ProgressDialog progressDialog;
    private TextView typeText;
    /**
     * Entry id from the launching intent. Both tasks send it as "sid", and a value that parses to
     * a positive number switches the screen into edit mode.
     */
    private String sid;
    /**
     * Guards the start field's focus listener. The first focus gain leaves the picker closed and
     * only sets this flag. A click also sets it, so from then on any focus gain opens the picker.
     */
    private boolean initData = false;

    /**
     * Seed values for the pickers: a zero-based month as Calendar and DatePickerDialog use it, and
     * hours 0–23. They are set to the current time in onCreate, by the date listeners, and from
     * the parsed field text in SaveDataTask.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int intendhour;
    private int intstartminute;
    private int intendminute;
    private int intstarthour;


    /**
     * Binds the views, installs the listeners, seeds the pickers with the current time and fills
     * the level spinner. In edit mode it also starts loading the stored entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_add_update);
        actorIds = (UserSelectTextView) this.findViewById(R.id.actorIds);
        titleTextView=(TextView)this.findViewById(R.id.titleTextView);

        calTypeGroup = (RadioGroup) findViewById(R.id.typeTextGroup);
        typeText1 = (RadioButton) findViewById(R.id.typeText1);
        typeText2 = (RadioButton) findViewById(R.id.typeText2);

        level_descText = (Spinner)this.findViewById(R.id.level_descText);
        startTime = (EditText)this.findViewById(R.id.startTime);
        endTime= (EditText)this.findViewById(R.id.endTime);
        contentText = (EditText)this.findViewById(R.id.contentText);
        saveButton  = (Button)this.findViewById(R.id.saveButton);
        //保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTmpStartTime = startTime.getText().toString();
                String strTmpEndTime = endTime.getText().toString();
                String strTmpContent = contentText.getText().toString();
                // 验证开始时间
                if (TeeUtility.isNullorEmpty(strTmpStartTime)) {
                    Toast.makeText(CalendarAddUpdateActivity.this, getString(R.string.start_time_must),Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证结束时间
                if (TeeUtility.isNullorEmpty(strTmpEndTime)) {
                    Toast.makeText(CalendarAddUpdateActivity.this, getString(R.string.end_time_must),Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证内容
                if (TeeUtility.isNullorEmpty(strTmpContent)) {
                    Toast.makeText(CalendarAddUpdateActivity.this, getString(R.string.content_must),Toast.LENGTH_SHORT).show();
                    return;
                }
                new SaveDataTask().execute();
            }
        });
        sid = this.getIntent().getStringExtra("sid");
        // With the fallback of 0, a missing or non-numeric sid keeps the screen in create mode and
        // no load is started.
        int intTmpSid = TeeStringUtil.getInteger(sid, 0);

        //开始时间
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(START_DATE_DIALOG_ID);
                initData=true;
            }
        });


        startTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && initData) {
                    showDialog(START_DATE_DIALOG_ID);
                }
                initData=true;
            }

        });

        //结束时间
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(END_DATE_DIALOG_ID);
            }
        });

        // Unlike the start field there is no first-focus guard here, so every focus gain on the
        // end field opens its date picker.
        endTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDialog(END_DATE_DIALOG_ID);
                }

            }

        });


        // Start and end seeds both begin at the same current moment, so either picker opens on now
        // until a date has been chosen.
        final Calendar c = Calendar.getInstance();
        startYear = endYear= c.get(Calendar.YEAR);
        startMonth = endMonth = c.get(Calendar.MONTH);
        startDay = endDay = c.get(Calendar.DAY_OF_MONTH);
        intstarthour = intendhour = c.get(Calendar.HOUR_OF_DAY);
        intstartminute = intendminute = c.get(Calendar.MINUTE);

        // The spinner position is saved as calLevel and restored with setSelection, so the list
        // order must keep matching the level values 0–4.
        adapter = new CalendarLevelAdator(this, getCalLevel());
        level_descText.setAdapter(adapter);

        // Only edit mode changes the title and loads data; create mode keeps the layout's title
        // and the default form.
        if (intTmpSid > 0) {
            titleTextView.setText(getString(R.string.editcalendar));
            new GetDataTask().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A result without data, such as closing the selection screen without returning any,
        // leaves the participants unchanged and skips the super call. Any result that carries data
        // goes to actorIds, whatever its request or result code.
        if (intent == null) {
            return;
        }
        actorIds.setUserSelectedData(intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * 选择用户模块
     *
     * @param buttonView
     */
    public void AddUser(View buttonView) {
        Intent intent = new Intent();
        intent.setClass(this, UserSelectActivity.class);
        // Passes the current ids so the selection screen can start from them. Request code 0 is
        // not checked when the result comes back.
        intent.putExtra("ids", actorIds.getIds());
        intent.putExtra("flag", 1);
        this.startActivityForResult(intent, 0);
    }
    //开始时间
    private static final int START_DATE_DIALOG_ID = 3;
    public DatePickerDialog.OnDateSetListener startDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Stores the chosen date and then opens the start time picker. The field text
                    // changes only after a time is also picked, so cancelling the time picker
                    // leaves the old text.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    showDialog(STARTTIME_DIALOG_ID);
                }
            };
    //结束时间
    private static final int END_DATE_DIALOG_ID = 4;
    public DatePickerDialog.OnDateSetListener endDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    System.out.println(year + ":" + monthOfYear + ":"
                            + dayOfMonth);
                    // Same chain as the start listener: the date goes into the end seeds, then the
                    // end time picker opens.
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                    showDialog(ENDTIME_DIALOG_ID);

                }


            };

    //开始时间
    static final private int STARTTIME_DIALOG_ID = 1;
    //结束时间
    static final private int ENDTIME_DIALOG_ID = 2;


    //弹出日期和时间选择框
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog builds each id's dialog through this method only the first time and
        // reuses it afterwards. The seed values read here therefore count only when a dialog is
        // first created. The four ids 1–4 must stay distinct.
        switch (id) {
            case STARTTIME_DIALOG_ID:
                return new TimePickerDialog(this, startTimeSetListener,
                        intstarthour, intstartminute, false);
            case ENDTIME_DIALOG_ID:
                return new TimePickerDialog(this, endTimeSetListener2,
                        intendhour, intendminute, false);
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        startDateSetListener,
                        startYear, startMonth, startDay);
            case END_DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        endDateSetListener,
                        endYear, endMonth, endDay);
        }
        return null;
    }


    //设置开始事件
    private TimePickerDialog.OnTimeSetListener startTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Month is zero-based, so a value below 9 gives a one-digit month that gets a
                    // leading zero: startMonth 8 gives "9" and then "09", while 9 gives "10". Day,
                    // hour and minute are padded the same way, so 7:05 becomes "07:05".
                    String strMonth = "" +(startMonth+ 1);
                    String strDay = String.valueOf(startDay);
                    if (startMonth  < 9) {
                        strMonth = "0" + strMonth;
                    }
                    if (startDay < 10) {
                        strDay = "0" + strDay;
                    }
                    String strhourOfDay ;
                    if(hourOfDay>=10){
                        strhourOfDay = String.valueOf(hourOfDay);
                    }else{
                        strhourOfDay = "0" +String.valueOf(hourOfDay);
                    }

                    String strMinute ;
                    if(minute>=10){
                        strMinute = String.valueOf(minute);
                    }else{
                        strMinute = "0" +String.valueOf(minute);
                    }

                    // The written text matches the pattern SaveDataTask parses. The picked hour
                    // and minute are not stored in intstarthour or intstartminute here; only
                    // SaveDataTask copies them back.
                    startTime.setText(startYear + "-" + strMonth + "-" + strDay + " " + strhourOfDay + ":" + strMinute);
                }
            };


    //设置结束事件
    private TimePickerDialog.OnTimeSetListener endTimeSetListener2=
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    // Mirrors the start listener, building the padded text from the end seeds and
                    // writing it to endTime.
                    String strMonth = "" +(endMonth+ 1);
                    String strDay = String.valueOf(endDay);
                    if (endMonth  < 9) {
                        strMonth = "0" + strMonth;
                    }
                    if (endDay < 10) {
                        strDay = "0" + strDay;
                    }
                    String strhourOfDay ;
                    if(hourOfDay>=10){
                        strhourOfDay = String.valueOf(hourOfDay);
                    }else{
                        strhourOfDay = "0" +String.valueOf(hourOfDay);
                    }

                    String strMinute ;
                    if(minute>=10){
                        strMinute = String.valueOf(minute);
                    }else{
                        strMinute = "0" +String.valueOf(minute);
                    }

                    endTime.setText(endYear + "-" + strMonth + "-" + strDay + " " + strhourOfDay + ":" + strMinute);
                }
            };


    /**
     * 日程等级列表
     */
    private List<Map> getCalLevel(){
        // Each entry holds a display "name" and a "level" string. Positions 0–4 carry levels
        // "0"–"4", and both tasks depend on this because they treat the spinner position as the
        // level.
        List<Map> resultList = new ArrayList<Map>();
        Map map =  new HashMap();
        map.put("name", getString(R.string.not_specified));
        map.put("level", "0");
        resultList.add(map);

        Map map1 =  new HashMap();
        map1.put("name", getString(R.string.important_urgent));
        map1.put("level", "1");
        resultList.add(map1);

        Map map2 =  new HashMap();
        map2.put("name", getString(R.string.important_noturgent));
        map2.put("level", "2");
        resultList.add(map2);

        Map map3 =  new HashMap();
        map3.put("name", getString(R.string.notimportant_turgent));
        map3.put("level", "3");
        resultList.add(map3);

        Map map4 =  new HashMap();
        map4.put("name", getString(R.string.notimportant_notturgent));
        map4.put("level", "4");
        resultList.add(map4);

        return resultList;
    }

    /**
     * 返回按钮
     * @param view
     */
    public void OnBack(View view) {
        // Closes the screen without saving or asking to confirm.
        finish();
    }

    /**
     * 保存数据信息
     *
     */
    private class SaveDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map headers = new HashMap();
            headers.put("OAOP_JSESSIONID", Main.JSESSIONID);

            Map datas = new HashMap();
            datas.put("sid", sid);

            int calType = 1;
            // Any state other than typeText1 being checked, including no choice at all, sends type
            // 2.
            if (calTypeGroup.getCheckedRadioButtonId() == R.id.typeText1) {
                calType = 1;
            } else {
                calType = 2;
            }

            // This pattern matches the text the time listeners write, so picked values parse. Text
            // in another form fails to parse and is only logged, but it is still sent as typed.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式

            datas.put("calType", calType + "");
            datas.put("content", contentText.getText().toString());

            String strTmpStartTime = startTime.getText().toString();
            String strTmpEndTime = endTime.getText().toString();
            datas.put("calLevel", level_descText.getSelectedItemPosition() + "");
            datas.put("actorIds", actorIds.getIds());

            // A successful parse copies the typed start time back into the picker seeds, so a
            // dialog that has not been created yet opens on that value.
            if (!TeeUtility.isNullorEmpty(strTmpStartTime)) {
                Date date;
                try {
                    date = sdf.parse(strTmpStartTime);
					final Calendar c = Calendar.getInstance();
					c.setTime(date);
					startYear = c.get(Calendar.YEAR);
					startMonth = c.get(Calendar.MONTH);
					startDay = c.get(Calendar.DAY_OF_MONTH);
					intstarthour = c.get(Calendar.HOUR_OF_DAY);
					intstartminute = c.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (!TeeUtility.isNullorEmpty(strTmpEndTime)) {
                Date date;
                try {
                    date = sdf.parse(strTmpEndTime);
					final Calendar c = Calendar.getInstance();
					c.setTime(date);
					endYear = c.get(Calendar.YEAR);
					endMonth = c.get(Calendar.MONTH);
					endDay = c.get(Calendar.DAY_OF_MONTH);
					intendhour = c.get(Calendar.HOUR_OF_DAY);
					intendminute = c.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The raw field text is sent, whether or not it parsed above.
            datas.put("startDate", strTmpStartTime);
            datas.put("endDate", strTmpEndTime);

            return HttpClientUtil.request(getApplicationContext(),
                    datas,
                    MyApp.getInstance().getHttpConnectUrl()
                            + getString(R.string.url_root_path)
                            + getString(R.string.url_calendar_add_update));
        }


        @Override
        protected void onPostExecute(String result) {
            try  {
                // Expects JSON with a boolean rtState. True shows the success message and closes
                // the screen. False shows the failure message and keeps the form for another try.
                // An unparseable reply or a missing rtState falls into the catch, where it is only
                // logged and the user sees no message.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getBoolean("rtState")) {
                    Toast.makeText(CalendarAddUpdateActivity.this, getString(R.string.savesuccessfully), Toast.LENGTH_SHORT).show();
                    CalendarAddUpdateActivity.this.finish();
                }else{
                    Toast.makeText(CalendarAddUpdateActivity.this, getString(R.string.saveunsuccessfully), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map headers = new HashMap();
            headers.put("OAOP_JSESSIONID", Main.JSESSIONID);

            Map datas = new HashMap();
            datas.put("sid", sid);

            return HttpClientUtil.request(getApplicationContext(),
                    datas,
                    MyApp.getInstance().getHttpConnectUrl()
                            + getString(R.string.url_root_path)
                            + getString(R.string.url_calendar_info));
        }


        @Override
        protected void onPostExecute(String result) {
            try  {
                // The entry is read from rtData whatever rtState says. If a key is missing, the
                // catch logs it, and any fields already set before that read keep their new
                // values.
                JSONObject jsonObject = new JSONObject(result);
                boolean flag = jsonObject.getBoolean("rtState");
                jsonObject = jsonObject.getJSONObject("rtData");
                String calTime = TeeStringUtil.getString(jsonObject.getString("calTime"));
                String rintEndTime = TeeStringUtil.getString(jsonObject.getString("endTime"));
                startTime.setText(calTime);
                endTime.setText(rintEndTime);

                // A non-numeric level falls back to 0 and is then used directly as the spinner
                // position.
                int calLevel = TeeStringUtil.getInteger(jsonObject.getString("calLevel"), 0);
                String calType = TeeStringUtil.getString(jsonObject.getString("calType"));

                String strCalType = getString(R.string.worktransaction);
                String strCalLevel = getString(R.string.worktransaction);
                // Only "2" changes the radio group. Any other type keeps the check state from the
                // layout.
                if (calType.equals("2")) {
                    typeText2.setChecked(true);
                    typeText1.setChecked(false);
                }

                // Ids and names are both stored so a later AddUser starts from the loaded
                // participants while the field shows their names.
                actorIds.setIds(TeeStringUtil.getString(jsonObject.getString("actorIds")));
                actorIds.setNames(TeeStringUtil.getString(jsonObject.getString("actorNames")));
                actorIds.setText(TeeStringUtil.getString(jsonObject.getString("actorNames")));

                level_descText.setSelection(calLevel);

                contentText.setText(TeeStringUtil.getString(jsonObject.getString("content")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

}
