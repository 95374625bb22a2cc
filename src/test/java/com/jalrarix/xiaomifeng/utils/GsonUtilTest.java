package com.jalrarix.xiaomifeng.utils;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The app's Gson reads back the dates it writes, as well as the server's timestamps. */
public class GsonUtilTest {

    @Test
    public void writtenDatesAndTimestampsAreRead() {
        Gson gson = GsonUtil.getGson();
        Date date = new Date(1765000000000L);
        assertEquals(date, gson.fromJson(gson.toJson(date), Date.class));
        assertEquals(date, gson.fromJson("\"1765000000\"", Date.class));
    }
}
