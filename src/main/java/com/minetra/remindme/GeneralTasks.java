/*
 * A plain holder of strings for a category, a start time, an end time, an hours value, and four
 * day-part values (morning, noon, evening, night), each with its own time. Every field starts as
 * "", so a getter returns null only if null was passed in through a constructor or setter. Each
 * constructor fills a different subset and leaves the rest as "". Id is never set by a
 * constructor, only by setID. The class has no logic: values are stored and returned unchanged.
 */
package com.minetra.remindme;

public class GeneralTasks {

    /**
     * All fields default to "" rather than null.
     */
    private String Id="";
    private String Category="";
    private String sttime="";
    private String ettime="";
    private String hours="";
    private String morning="";
    private String noon="";
    private String evening="";
    private String night="";

    private String morningtime="";
    private String noontime="";
    private String eveningtime="";
    private String nighttime="";

    public GeneralTasks() {

    }

    /**
     * Leaves Id, Category and all eight day-part fields as "".
     */
    public GeneralTasks(String sttime, String ettime, String hours) {
        this.sttime = sttime;
        this.ettime = ettime;
        this.hours = hours;
    }

    /**
     * The parameter order is category, sttime, ettime, hours; each value lands in the field of the
     * same name whatever the order of the assignments.
     */
    public GeneralTasks(String category, String sttime, String ettime, String hours) {
        Category = category;
        this.hours = hours;
        this.sttime = sttime;
        this.ettime = ettime;
    }

    /**
     * Sets the category and the four day-part value and time pairs; sttime, ettime and hours stay
     * "".
     */
    public GeneralTasks(String category, String morning, String noon, String evening, String night, String morningtime, String noontime, String eveningtime, String nighttime) {
        Category = category;
        this.morning = morning;
        this.noon = noon;
        this.evening = evening;
        this.night = night;
        this.morningtime = morningtime;
        this.noontime = noontime;
        this.eveningtime = eveningtime;
        this.nighttime = nighttime;
    }

    /**
     * No category; callers must pass the four day-part values first, then sttime and ettime, then
     * the four times. Two fewer or one more string argument selects a different constructor.
     */
    public GeneralTasks(String morning, String noon, String evening, String night, String sttime, String ettime, String morningtime, String noontime, String eveningtime, String nighttime) {
        this.sttime = sttime;
        this.ettime = ettime;
        this.morning = morning;
        this.noon = noon;
        this.evening = evening;
        this.night = night;
        this.morningtime = morningtime;
        this.noontime = noontime;
        this.eveningtime = eveningtime;
        this.nighttime = nighttime;
    }

    public String getId() {
        return Id;
    }

    /**
     * The only way Id gets a value; note the setter is spelled setID while the getter is getId.
     */
    public void setID(String id) {
        Id = id;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String gethours() {
        return hours;
    }

    public void sethours(String hours) {
        this.hours = hours;
    }

    public String getsttime() {
        return sttime;
    }

    public void setsttime(String sttime) {
        this.sttime = sttime;
    }

    public String getettime() { return ettime; }

    public void setettime(String ettime) {
        this.ettime = ettime;
    }

    public String getmorning() {
        return morning;
    }

    public void setmorning(String morning) {
        this.morning = morning;
    }

    public String getnoon() {
        return noon;
    }

    public void setnoon(String noon) {
        this.noon = noon;
    }

    public String getevening() {
        return evening;
    }

    public void setevening(String evening) {
        this.evening = evening;
    }

    public String getnight() {
        return night;
    }

    public void setnight(String night) {
        this.night = night;
    }

    public String getmorningtime() {
        return morningtime;
    }

    public void setmorningtime(String morningtime) {
        this.morningtime = morningtime;
    }

    public String getnoontime() {
        return noontime;
    }

    public void setnoontime(String noontime) {
        this.noontime = noontime;
    }

    public String geteveningtime() {
        return eveningtime;
    }

    public void seteveningtime(String eveningtime) {
        this.eveningtime = eveningtime;
    }

    public String getnighttime() {
        return nighttime;
    }

    public void setnighttime(String nighttime) {
        this.nighttime = nighttime;
    }

}
