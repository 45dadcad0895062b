package com.music.foxy;

import com.music.foxy.activity.MainActivity;

import org.junit.Test;

public class StartJobsTest extends FoxyTestBase {

    @Test
    public void signsInAndListsMyMusic() {
        MainActivity main = signIn().get();
        System.out.println(rows(audioList(main)));
    }
}
