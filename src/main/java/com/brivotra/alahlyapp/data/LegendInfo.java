/*
 * Public fields with no logic. prevTeams reuses the table-row type; because the class is
 * Serializable, its elements must be too, and PlayerProfile is.
 */
package com.brivotra.alahlyapp.data;

import java.io.Serializable;
import java.util.ArrayList;

/** A club legend with the teams played for before. */
public class LegendInfo implements Serializable {
    public String details;
    public String id;
    public String image;
    public String link;
    public String title;
    public String birthDate;
    public String birthPlace;
    public String weight;
    public String height;
    public String position;
    public String shirtNumber;
    public ArrayList<PlayerProfile> prevTeams;
}
