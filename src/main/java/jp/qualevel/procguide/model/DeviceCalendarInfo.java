/*
 * Holds one calendar event's fields (calendar id, title, description, location, alarm flag) and
 * produces its start and end instants in epoch milliseconds. getStartMillis and getEndMillis
 * follow one rule: when _eventDate and the matching time string are both set, the result is that
 * date with its hour and minute taken from the string; otherwise the stored millisecond field is
 * returned. Setting _eventDate alone changes neither result, because each end also needs its own
 * time string.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import jp.qualevel.procguide.util.DateUtils;

/**
 * カレンダー情報クラス
 */
public final class DeviceCalendarInfo implements Serializable
{

    /**
     * Starts at 0 until setCalID is called.
     */
    private long _calID = 0;

    private String _title;

    /**
     * Fallback for getStartMillis, used only while _eventDate or _startTime is null; it stays at
     * its initial 0 unless assigned.
     */
    private long _startMillis = 0;

    private long _endMillis = 0;

    private String _description;

    private String _eventLocation;

    /**
     * Day of the event; getStartMillis and getEndMillis overwrite only hour and minute, so its
     * date and any seconds and milliseconds carry into their results.
     */
    private Date _eventDate;

    /**
     * Start time as text split on ':' with hours first and minutes second, e.g. "09:30"; each part
     * goes through Integer.parseInt, so a non-numeric part throws NumberFormatException.
     */
    private String _startTime;

    private String _endTime;

    /**
     * Boxed, so it is null until setHasAlarm is called.
     */
    private Integer _hasAlarm;

    /**
     * @return _calID
     */
    public long getCalID()
    {
        return _calID;
    }

    /**
     * @param calID セットする _calID
     */
    public void setCalID(long calID)
    {
        this._calID = calID;
    }

    /**
     * @return _title
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * @param title セットする _title
     */
    public void setTitle(String title)
    {
        this._title = title;
    }

    /**
     * @return _startMillis
     */
    public long getStartMillis()
    {
        long returnStartTime = 0;

        if (_eventDate != null && _startTime != null) {
            // Calendar.getInstance uses the device's default time zone, so the same date and time
            // string give different millis in different zones.
            Calendar calendar = Calendar.getInstance();
            String[] time = DateUtils.splitTime(_startTime, ":");
            calendar.setTime(_eventDate);
            // Example: _eventDate at midnight of a day and _startTime "09:30" yield 09:30 that
            // day; HOUR_OF_DAY is the 0-23 field, so "14:00" means 2 PM.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            returnStartTime = calendar.getTimeInMillis();

        } else {
            // Reached when either _eventDate or _startTime is null.
            returnStartTime = _startMillis;
        }
        return returnStartTime;
    }

    /**
     * @return _endMillis
     */
    public long getEndMillis()
    {
        long returnEndTime = 0;

        if (_eventDate != null && _endTime != null) {
            Calendar calendar = Calendar.getInstance();
            String[] time = DateUtils.splitTime(_endTime, ":");
            // Same steps as getStartMillis but with _endTime, computed independently of the start.
            calendar.setTime(_eventDate);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            returnEndTime = calendar.getTimeInMillis();

        } else {
            // Reached when either _eventDate or _endTime is null.
            returnEndTime = _endMillis;
        }
        return returnEndTime;
    }

    /**
     * @return _description
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * @param description セットする _description
     */
    public void setDescription(String description)
    {
        this._description = description;
    }

    /**
     * @return _eventLocation
     */
    public String getEventLocation()
    {
        return _eventLocation;
    }

    /**
     * @param eventLocation セットする _eventLocation
     */
    public void setEventLocation(String eventLocation)
    {
        this._eventLocation = eventLocation;
    }

    /**
     * @return _eventDate
     */
    public Date getEventDate()
    {
        return _eventDate;
    }

    /**
     * @param eventDate セットする _eventDate
     */
    public void setEventDate(Date eventDate)
    {
        this._eventDate = eventDate;
    }

    /**
     * @return _startTime
     */
    public String getStartTime()
    {
        return _startTime;
    }

    /**
     * @param startTime セットする _startTime
     */
    public void setStartTime(String startTime)
    {
        this._startTime = startTime;
    }

    /**
     * @return _endTime
     */
    public String getEndTime()
    {
        return _endTime;
    }

    /**
     * @param endTime セットする _endTime
     */
    public void setEndTime(String endTime)
    {
        this._endTime = endTime;
    }

    /**
     * @return _hasAlarm
     */
    public Integer getHasAlarm()
    {
        return _hasAlarm;
    }

    /**
     * @param hasAlarm セットする _hasAlarm
     */
    public void setHasAlarm(Integer hasAlarm)
    {
        this._hasAlarm = hasAlarm;
    }

}
