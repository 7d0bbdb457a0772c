package com.bravoTo.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie server's intro of one movie: its story and its people by role (the role names are
 * the cast categories the person's page is looked up with).
 */
public class MovieIntro {

    public String intro;

    public List<String> director = new ArrayList<String>();

    public List<String> actor = new ArrayList<String>();

    public String getIntro() {
        return intro;
    }

    public List<String> getDirector() {
        return director;
    }

    public List<String> getActor() {
        return actor;
    }
}
