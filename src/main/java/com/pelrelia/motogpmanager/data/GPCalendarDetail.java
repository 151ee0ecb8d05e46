/*
 * Carries one session of a race-weekend calendar as four strings fixed at construction. Time and
 * day stay unparsed text, so any formatting or ordering of sessions has to happen in whatever
 * reads them.
 */
package com.pelrelia.motogpmanager.data;

public class GPCalendarDetail {

    private String timeSession, categorySession, typeSession, daySession;

    public GPCalendarDetail(String timeSession, String categorySession, String typeSession, String daySession){
        this.timeSession = timeSession;
        this.categorySession = categorySession;
        this.typeSession = typeSession;
        this.daySession = daySession;
    }

    public String getTimeSession(){
        return timeSession;
    }

    public String getCategorySession(){
        return categorySession;
    }

    public String getTypeSession(){
        return typeSession;
    }

    public String getDaySession(){
        return daySession;
    }
}
