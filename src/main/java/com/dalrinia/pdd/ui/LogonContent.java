/*
 * A form view for a user's name, surname, sex and birthday. For a new user it starts empty;
 * otherwise it is prefilled from the user held in MainActivity.userProfile. A Calendar is kept in
 * step with the DatePicker so it always holds the chosen birthday. sendUserInfo checks the fields,
 * builds a User with the device identifier and sends it through UserRequest when the network and
 * server are reachable. The listener set with setOnRemoteCallListener then gets Boolean true when
 * the server returns a non-zero id and false otherwise.
 */
package com.dalrinia.pdd.ui;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.devspark.appmsg.AppMsg;
import com.dalrinia.pdd.MainActivity;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.User;
import com.dalrinia.pdd.service.UserRequest;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogonContent extends LinearLayout {

	private LinearLayout llFrame;
	private EditText etName;
	private EditText etSurname;
	private RadioButton rbMale;
	private RadioButton rbFemale;
	private DatePicker picker;
	private Calendar calendar;
	private Context context;
	private RemoteCallListener listener = null;
	/**
	 * Both constructors assign this before initComponent runs. That order is required, because the
	 * prefill branch reads it and sendUserInfo uses it to choose create or update.
	 */
	private boolean new_user = true;
	/**
	 * Set only when editing an existing user. It is copied into the outgoing User so the request
	 * targets that record.
	 */
	private long id;

	public LogonContent(Context context, AttributeSet attrs, boolean new_user) {
		super(context, attrs);
		this.context = context;
		this.new_user = new_user;
		initComponent();
	}

	public LogonContent(Context context, boolean new_user) {
		super(context);
		this.context = context;
		this.new_user = new_user;
		initComponent();
	}

	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.logon, this);

		llFrame = (LinearLayout) findViewById(R.id.ll_frame);
		etName = (EditText) findViewById(R.id.logon_et_name);
		etSurname = (EditText) findViewById(R.id.logon_et_surname);
		rbMale = (RadioButton) findViewById(R.id.logon_rb_male);
		rbFemale = (RadioButton) findViewById(R.id.logon_rb_female);
		picker = (DatePicker) findViewById(R.id.logon_dp_picker);
		calendar = Calendar.getInstance();

		if (!new_user) {
			User user = MainActivity.userProfile.getUser();
			id = user.getId();
			etName.setText(user.getName());
			etSurname.setText(user.getSurname());
			// Sex is stored as 0 for male and 1 for female; any other value leaves both buttons
			// unchecked.
			rbMale.setChecked(user.getSex() == 0);
			rbFemale.setChecked(user.getSex() == 1);
			// Birthday is stored as yyyy-MM-dd text. For example, "1990-05-17" moves the calendar
			// to 17 May 1990, and the picker below then opens on that date.
			calendar.setTime(StringToDate(user.getBirthday()));
		}

		// The calendar seeds the picker, which shows today for a new user, and the listener writes
		// every change back. Both use 0-based months, so May arrives as 4.
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		});
	}

	public void setOnMyTouchListener(OnTouchListener listener) {
		llFrame.setOnTouchListener(listener);
	}

	public LinearLayout getLinear() {
		return llFrame;
	}

	/**
	 * Uses the same pattern as StringToDate, so a birthday written here can be read back there.
	 */
	private String DateToString(Date d) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		return date.format(d);
	}

	/**
	 * Returns null when the text does not match yyyy-MM-dd, because the ParseException is
	 * swallowed.
	 */
	public Date StringToDate(String d) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		Date result = null;
		try {
			result = date.parse(d);
		} catch (ParseException e) {}
		return result;
	}

	/**
	 * Formats a single field and parses its digits back to an int. MonthToString gives 1-based
	 * months, so a March date gives 3, unlike Calendar.MONTH's 2.
	 */
	private int YearToString(Date d) {
		SimpleDateFormat date = new SimpleDateFormat("yyyy");
		return Integer.parseInt(date.format(d));
	}

	private int MonthToString(Date d) {
		SimpleDateFormat date = new SimpleDateFormat("MM");
		return Integer.parseInt(date.format(d));
	}

	private int DayToString(Date d) {
		SimpleDateFormat date = new SimpleDateFormat("dd");
		return Integer.parseInt(date.format(d));
	}

	public void sendUserInfo() {
		// The two fields are checked separately inside, so each empty field gets its own error
		// marker before the method returns without sending anything.
		if (etName.length() == 0 || etSurname.length() == 0) {
			if (etName.length() == 0) {
				etName.setError("Заполните");
			}
			if (etSurname.length() == 0) {
				etSurname.setError("Заполните");
			}
			return;
		}

		final int sexNumber;
		// Anything other than a checked male button, including neither being checked, is sent as
		// 1.
		if (rbMale.isChecked()) {
			sexNumber = 0;
		} else {
			sexNumber = 1;
		}

		TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The device identifier from TelephonyManager is sent as the user's token.
		String token = mngr.getDeviceId();
		String name = etName.getText().toString();
		String surname = etSurname.getText().toString();
		String birthday = DateToString(calendar.getTime());

		final User user = new User(token, name, surname, birthday, sexNumber);

		// A new user is sent without an id; a non-zero id comes back from the server in the
		// callback below.
		if (!new_user) {
			user.setId(id);
		}

		// интернет и сервер
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();

		// The request is made only when both checks pass. Otherwise an alert is shown and the
		// listener is not called at all.
		if (isInternetPresent && isReached) {
			UserRequest request = new UserRequest(context, user, new_user);
			request.execute(request.getURL());

			request.setOnRemoteCallListener(new RemoteCallListener() {
				public void onRemoteCallComplete(Object object) {
					// The server result arrives as a Long id, where 0 means failure. On success
					// the id is stored and the user replaces the profile's user before the
					// listener is told true.
					final long id = (Long) object;

					if (id != 0) {
						user.setId(id);
						MainActivity.userProfile.setUser(user);
						listener.onRemoteCallComplete(true);
					} else {
						listener.onRemoteCallComplete(false);
					}
				}
			});
		} else {
			AppMsg.makeText((Activity) context, "Нет интернета или сервер не отвечает", AppMsg.STYLE_ALERT).show();
		}
	}

	public void setOnRemoteCallListener(RemoteCallListener listener) {
		this.listener = listener;
	}
}
