/*
 * Holds the caller details that the phone-state receiver hands to the floating call view: a
 * display name, an image URL, a contact id and a list of job entries. The receiver fills it either
 * from a device contact or SIM lookup, or from the member-phone table.
 */
package com.android.SYKnowingLife.Base.Receiver;

import java.util.ArrayList;

public class MciCallBean {
    private String FName;
    private ArrayList<MciJobList> jobList;
    private String FImageUrl;
    /**
     * Stays 0 unless a device contact with a non-zero id was matched.
     */
    private  int contactId = 0;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public ArrayList<MciJobList> getJobList() {
        return jobList;
    }

    public void setJobList(ArrayList<MciJobList> jobList) {
        this.jobList = jobList;
    }

    public String getFImageUrl() {
        return FImageUrl;
    }

    public void setFImageUrl(String FImageUrl) {
        this.FImageUrl = FImageUrl;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
