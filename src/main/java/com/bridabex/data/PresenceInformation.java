package com.bridabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Presence record that Gson fills from JSON and that is passed between Android components as a
 * Parcelable. Fields without SerializedName (id, rid, subject, comment) use their own names as
 * JSON keys.
 */
public class PresenceInformation implements Parcelable {
    public long id = 0;
    public int rid = 0;
    /**
     * Gson converts the "start" and "end" values into Date. How the text is parsed depends on the
     * Gson instance doing the reading, not on this class.
     */
    @SerializedName("start")
    public Date dateTimeStart = null;
    @SerializedName("end")
    public Date dateTimeEnd = null;
    public String subject = null;
    public String comment = null;
    @SerializedName("contact_via")
    public String contactVia = null;
    @SerializedName("contact_via_email")
    public String contactViaEmail = null;
    @SerializedName("contact_via_sms")
    public String contactViaSms = null;
    /**
     * Both redirect ids are stored as long, here and in the Parcel. Each stays 0 when its key is
     * absent from the JSON and no setter has been called.
     */
    @SerializedName("redirect_to_user_id")
    public long redirectToUserId = 0;
    @SerializedName("redirect_to_department_id")
    public long redirectToDepartmentId = 0;

    @SerializedName("first_name")
    public String userFirstName = null;
    @SerializedName("last_name")
    public String userLastName = null;
    @SerializedName("name")
    public String departmentName = null;


    /**
     * Gson leaves any key missing from the JSON at the defaults set above. The Parcel constructor
     * also calls this constructor first.
     */
    public PresenceInformation() {}

    /**
     * get the id
     * @return long
     */
    public long getId() {
        return this.id;
    }

    /**
     * set the value of id
     * @param val long
     */
    public void setId(long val)
    {
        this.id = val;
    }

    /**
     * Returns the id of the presence
     * @return int
     */
    public int getRid() {
        return rid;
    }

    /**
     * Sets the id of the presence
     * @param rid int
     */
    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * Returns the start date and time for the presence
     * @return Date
     */
    public Date getDateTimeStart() {
        return dateTimeStart;
    }

    /**
     * Sets the start date and time for the presence
     * @param dateTimeStart Date
     */
    public void setDateTimeStart(Date dateTimeStart) {
        this.dateTimeStart = dateTimeStart;
    }

    /**
     * Returns the end date and time for the presence
     * @return Date
     */
    public Date getDateTimeEnd() {
        return dateTimeEnd;
    }

    /**
     * Sets the end date and time for the presence
     * @param dateTimeEnd Date
     */
    public void setDateTimeEnd(Date dateTimeEnd) {
        this.dateTimeEnd = dateTimeEnd;
    }

    /**
     * Returns the subject for the presence
     * @return String
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets the subject for the presence
     * @param subject String
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the comment for the presence
     * @return String
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment for the presence
     * @param comment String
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the contact via
     * @return String
     */
    public String getContactVia() {
        return contactVia;
    }

    /**
     * Sets the contact via for the presence
     * @param contactVia String
     */
    public void setContactVia(String contactVia) {
        this.contactVia = contactVia;
    }

    /**
     * Returns the contact via e-mail
     * @return string
     */
    public String getContactViaEmail() {
        return contactViaEmail;
    }

    /**
     * Sets the contact via e-mail
     * @param contactViaEmail string
     */
    public void setContactViaEmail(String contactViaEmail) {
        this.contactViaEmail = contactViaEmail;
    }

    /**
     * Returns the contact via sms
     * @return string
     */
    public String getContactViaSms() {
        return contactViaSms;
    }

    /**
     * Sets the contact via sms
     * @param contactViaSms string
     */
    public void setContactViaSms(String contactViaSms) {
        this.contactViaSms = contactViaSms;
    }

    /**
     * Returns the user id which this presence will be sent to
     * @return long
     */
    public long getRedirectToUserId() {
        return redirectToUserId;
    }

    /**
     * Sets the user ID which this presence will be sent to
     * @param redirectToUserId long
     */
    public void setRedirectToUserId(long redirectToUserId) {
        this.redirectToUserId = redirectToUserId;
    }

    /**
     * Returns the department ID which this presence will be sent to
     * @return long
     */
    public long getRedirectToDepartmentId() {
        return redirectToDepartmentId;
    }

    /**
     * Sets the department ID which this presence will be sent to
     * @param redirectToDepartmentId long
     */
    public void setRedirectToDepartmentId(long redirectToDepartmentId) {
        this.redirectToDepartmentId = redirectToDepartmentId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }
    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }
    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getDepartmentName() {
        return departmentName;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Create a string representation of PresenceInformation
     */
    @Override
    public String toString() {
        // Dates are shown through Date.toString inside quotes. A null date or string prints as
        // 'null'.
        return "PresenceInformation{" +
                "id=" + id +
                ", rid=" + rid +
                ", dateTimeStart='" + dateTimeStart + '\'' +
                ", dateTimeEnd='" + dateTimeEnd + '\'' +
                ", subject='" + subject + '\'' +
                ", comment='" + comment + '\'' +
                ", contactVia='" + contactVia + '\'' +
                ", contactViaEmail='" + contactViaEmail + '\'' +
                ", contactViaSms='" + contactViaSms + '\'' +
                ", redirectToUserId=" + redirectToUserId +
                ", redirectToDepartmentId=" + redirectToDepartmentId +
                ", userFirstName='" + userFirstName + '\'' +
                ", userLastName='" + userLastName + '\'' +
                ", departmentName='" + departmentName + '\'' +
                '}';
    }

    /**
     * Android finds this field by the exact name CREATOR, and it must stay public static final.
     */
    public static final Parcelable.Creator<PresenceInformation> CREATOR = new Parcelable.Creator<PresenceInformation>() {
        @Override
        public PresenceInformation createFromParcel(Parcel source) {
            return new PresenceInformation(source);
        }

        @Override
        public PresenceInformation[] newArray(int size) {
            return new PresenceInformation[size];
        }
    };

    /**
     * The Parcel must be positioned at the start of data written by writeToParcel.
     */
    public PresenceInformation(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Read all properties for parcable
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        // The order must match writeToParcel exactly: long, int, two longs for the dates, five
        // strings, two longs, then three strings.
        this.id = in.readLong();
        this.rid = in.readInt();
        // Dates travel as milliseconds since the epoch. For example, a start whose getTime() is
        // 1500 comes back as new Date(1500), the same instant. Because a Date is always built
        // here, neither date is null after unparceling.
        this.dateTimeStart = new Date(in.readLong());
        this.dateTimeEnd = new Date(in.readLong());
        this.subject = in.readString();
        this.comment = in.readString();
        this.contactVia = in.readString();
        this.contactViaEmail = in.readString();
        this.contactViaSms = in.readString();
        this.redirectToUserId = in.readLong();
        this.redirectToDepartmentId = in.readLong();
        this.userFirstName = in.readString();
        this.userLastName = in.readString();
        this.departmentName = in.readString();
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write all properties for parcable
     * @param dest Parcel
     * @param flags Flags for parcable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both dates must be set before parceling because getTime() is called on each of them. The
        // string fields may be null.
        dest.writeLong(id);
        dest.writeInt(rid);
        dest.writeLong(dateTimeStart.getTime());
        dest.writeLong(dateTimeEnd.getTime());
        dest.writeString(subject);
        dest.writeString(comment);
        dest.writeString(contactVia);
        dest.writeString(contactViaEmail);
        dest.writeString(contactViaSms);
        dest.writeLong(redirectToUserId);
        dest.writeLong(redirectToDepartmentId);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(departmentName);
    }
}
