package app.billing;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.sync.AppConstants;

public class DayCounter {
    private final long millisPerDay = 86400000;
    private long days;
    private long diffMillis;
    private Context context;
    private static final String TAG = "d";
    
    public DayCounter(Context context) {
        this.context = context;
    }
    
    // Days left until the licence expiry date, counting the expiry date itself.
    public long computeDays() {
        Date today = new Date();
        Date d = new Date();
        String dueDate = AppConstants.expiryDate + " 00:00:00";
        String today_now;
        SimpleDateFormat org = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        today_now = org.format(d);
        try {
            Date SplitRenewDate = org.parse(dueDate);
            Date currentDate = org.parse(today_now);
            // The extra day counts the expiry date itself. An expiry date 2 days 6 hours away gives
            // 78 hours, which truncates to 3 days.
            diffMillis = SplitRenewDate.getTime() - currentDate.getTime() + millisPerDay;
            days = diffMillis / millisPerDay;
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        // After a parse failure the previous result is returned, which is 0 on the first call.
        return days;
    }
}
