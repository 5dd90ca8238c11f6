package com.bridabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Colleague record that Gson fills from JSON and that is passed between Android components as a
 * Parcelable. The JSON keys come from the SerializedName annotations, so renaming a Java field
 * does not change which key is read. Fields without an annotation (id, cid, department, position,
 * email) use their own names as keys.
 */
public class MyColleagues implements Parcelable{

    public long id = 0;
    public long cid = 0;

    @SerializedName("first_name")
    public String firstName = null;
    @SerializedName("last_name")
    public String lastName = null;
    @SerializedName("nick_name")
    public String nickName = null;
    public String department = null;
    public String position = null;
    @SerializedName("search_words")
    public String searchWords = null;
    public String email = null;
    @SerializedName("emial_visibility")
    public String emailVisibility = null;
    @SerializedName("arbete")
    public String fix = null;
    @SerializedName("arbete_visibility")
    public String fixVisibility = null;
    @SerializedName("mobil")
    public String mobile = null;
    @SerializedName("mobil_visibility")
    public String mobileVisibility = null;

    @SerializedName("start")
    public String presenceStart = null;
    @SerializedName("end")
    public String presenceEnd = null;
    @SerializedName("subject")
    public String presenceSubject = null;
    @SerializedName("comment")
    public String presenceComment = null;
    /**
     * This is read and written as an int in the Parcel, unlike the long ids, so changing its type
     * means changing both readInt and writeInt.
     */
    @SerializedName("rid")
    public int presenceId = 0;

    /**
     * Like profilePicture below, the Java name differs from its JSON key, so searching the code
     * for the key will find only the annotation.
     */
    @SerializedName("visit_city")
    public String address = null;

    @SerializedName("employee_nr")
    public String profilePicture = null;


    /**
     * Gson leaves any key missing from the JSON at the defaults set above, 0 for numbers and null
     * for strings. The Parcel constructor also calls this constructor first.
     */
    public MyColleagues() {}

    /**
     * get the id of colleague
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
     * get the value of colleague id
     * @return long
     */
    public long getCid() {
        return this.cid;
    }

    /**
     * set the value of colleague id
     * @param val long
     */
    public void setCid(long val) {
        this.cid = val;
    }

    /**
     * get first name
     * @return String
     */
    public String getFirstName() {
        return this.firstName;
    }

    /**
     * set the value of first name
     * @param val string
     */
    public void setFirstName(String val) {
        this.firstName = val;
    }

    /**
     * get last name
     * @return String
     */
    public String getLastName() {
        return this.lastName;
    }

    /**
     * set the value of last name
     * @param val string
     */
    public void setLastName(String val) {
        this.lastName = val;
    }

    /**
     * get nick name
     * @return String
     */
    public String getNickName() {
        return this.nickName;
    }

    /**
     * set the value of nick name
     * @param val string
     */
    public void setNickName(String val) {
        this.nickName = val;
    }

    /**
     * get department
     * @return string
     */
    public String getDepartment() {
        return this.department;
    }

    /**
     * set the value of department
     * @param val string
     */
    public void setDepartment(String val) {
        this.department = val;
    }

    /**
     * get position
     * @return string
     */
    public String getPosition() {
        return this.position;
    }

    /**
     * set the value of position
     * @param val string
     */
    public void setPosition(String val) {
        this.position = val;
    }

    /**
     * get search words
     * @return string
     */
    public String getSearchWords() {
        return this.searchWords;
    }

    /**
     * set the value of search words
     * @param val string
     */
    public void setSearchWords(String val) {
        this.searchWords = val;
    }

    /**
     * get email
     * @return string
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * set the value of email
     * @param val string
     */
    public void setEmail(String val) {
        this.email = val;
    }

    /**
     * get email visibility
     * @return string
     */
    public String getEmailVisibility() {
        return this.emailVisibility;
    }

    /**
     * set the value of email visibility
     * @param val string
     */
    public void setEmailVisibility(String val) {
        this.emailVisibility = val;
    }

    /**
     * get fix
     * @return string
     */
    public String getFix() {
        return this.fix;
    }

    /**
     * set the value of fix
     * @param val string
     */
    public void setFix(String val) {
        this.fix = val;
    }

    /**
     * get fixVisibility
     * @return string
     */
    public String getFixVisibility() {
        return this.fixVisibility;
    }

    /**
     * set the value of fix Visibility
     * @param val string
     */
    public void setFixVisibility(String val) {
        this.fixVisibility = val;
    }

    /**
     * get mobile
     * @return string
     */
    public String getMobile() {
        return this.mobile;
    }

    /**
     * set the value of mobile
     * @param val string
     */
    public void setMobile(String val) {
        this.mobile = val;
    }

    /**
     * get mobileVisibility
     * @return string
     */
    public String getMobileVisibility() {
        return this.mobileVisibility;
    }

    /**
     * set the value of mobile Visibility
     * @param val string
     */
    public void setMobileVisibility(String val) {
        this.mobileVisibility = val;
    }

    public String getPresenceStart() {
        return presenceStart;
    }
    public void setPresenceStart(String presenceStart) {
        this.presenceStart = presenceStart;
    }

    public String getPresenceEnd() {
        return presenceEnd;
    }
    public void setPresenceEnd(String presenceEnd) {
        this.presenceEnd = presenceEnd;
    }

    public String getPresenceSubject() {
        return presenceSubject;
    }
    public void setPresenceSubject(String presenceSubject) {
        this.presenceSubject = presenceSubject;
    }

    public String getPresenceComment() {
        return presenceComment;
    }
    public void setPresenceComment(String presenceComment) {
        this.presenceComment = presenceComment;
    }

    public int getPresenceId() {
        return presenceId;
    }

    public void setPresenceId(int presenceId) {
        this.presenceId = presenceId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes. A null field prints as 'null', which
        // looks the same as the four-letter string "null".
        return "MyColleagues{" +
                "id=" + id +
                ", cid=" + cid +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", department='" + department + '\'' +
                ", position='" + position + '\'' +
                ", searchWords='" + searchWords + '\'' +
                ", email='" + email + '\'' +
                ", emailVisibility='" + emailVisibility + '\'' +
                ", fix='" + fix + '\'' +
                ", fixVisibility='" + fixVisibility + '\'' +
                ", mobile='" + mobile + '\'' +
                ", mobileVisibility='" + mobileVisibility + '\'' +
                ", presenceStart='" + presenceStart + '\'' +
                ", presenceEnd='" + presenceEnd + '\'' +
                ", presenceSubject='" + presenceSubject + '\'' +
                ", presenceComment='" + presenceComment + '\'' +
                ", presenceId=" + presenceId +
                ", address='" + address + '\'' +
                ", profilePicture='" + profilePicture + '\'' +
                '}';
    }

    /**
     * Android finds this field by the exact name CREATOR, and it must stay public static final.
     * newArray(3) returns an array of three null slots for the framework to fill.
     */
    public static final Parcelable.Creator<MyColleagues> CREATOR = new Parcelable.Creator<MyColleagues>() {
        @Override
        public MyColleagues createFromParcel(Parcel source) {
            return new MyColleagues(source);
        }

        @Override
        public MyColleagues[] newArray(int size) {
            return new MyColleagues[size];
        }
    };

    /**
     * The Parcel must be positioned at the start of data written by writeToParcel.
     */
    public MyColleagues(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Reads must follow writeToParcel in the same order with the same types: 2 longs, 16 strings,
     * 1 int, then 2 strings. A single step out of place shifts every later field and can read
     * string data as a number.
     */
    private void readFromParcel(Parcel in) {
        this.id = in.readLong();
        this.cid = in.readLong();
        // readString returns null wherever writeString wrote null, so null fields survive the
        // round trip.
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.nickName = in.readString();
        this.department = in.readString();
        this.position = in.readString();
        this.searchWords = in.readString();
        this.email = in.readString();
        this.emailVisibility = in.readString();
        this.fix = in.readString();
        this.fixVisibility = in.readString();
        this.mobile = in.readString();
        this.mobileVisibility = in.readString();
        this.presenceStart = in.readString();
        this.presenceEnd = in.readString();
        this.presenceSubject = in.readString();
        this.presenceComment = in.readString();
        this.presenceId = in.readInt();
        this.address = in.readString();
        this.profilePicture = in.readString();
    }

    /**
     * Returning 0 means the parcel carries no file descriptors, since every field is a plain
     * value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here must be mirrored in readFromParcel. If a field is inserted without the
     * matching read at the same position, every field after it is corrupted. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(cid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nickName);
        dest.writeString(department);
        dest.writeString(position);
        dest.writeString(searchWords);
        dest.writeString(email);
        dest.writeString(emailVisibility);
        dest.writeString(fix);
        dest.writeString(fixVisibility);
        dest.writeString(mobile);
        dest.writeString(mobileVisibility);
        dest.writeString(presenceStart);
        dest.writeString(presenceEnd);
        dest.writeString(presenceSubject);
        dest.writeString(presenceComment);
        // presenceId sits between the presence strings and address, and the read side expects it
        // at exactly this point.
        dest.writeInt(presenceId);
        dest.writeString(address);
        dest.writeString(profilePicture);
    }

}
