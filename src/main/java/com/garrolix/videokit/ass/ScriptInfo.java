/*
 * Holds the settings of an ASS Script Info section and renders them as the header that
 * Ass.buildScript puts first. The defaults describe a v4.00+ script titled Subtitle, with Normal
 * collisions, a 100.000 timer, wrap style 0 and no scaled border. The play resolution stays at
 * zero until it is set.
 */
package com.garrolix.videokit.ass;

public class ScriptInfo {
    public String title = "Subtitle";
    public String scriptType = "v4.00+";
    public String originalScript = "";
    public String synchPoint = "0";
    /**
     * There is no default here, so the header reads PlayResX: 0 and PlayResY: 0 unless a caller
     * sets these values.
     */
    public int playResX;
    public int playResY;
    public String collisions = "Normal";
    /**
     * Timer is held as text so that its three decimals are written exactly as given.
     */
    public String timer = "100.000";
    public int wrapStyle = 0;
    public String scaledBorderAndShadow = "no";


    /**
     * Each entry line is preceded by a newline, so the section name sits alone on the first line.
     * The trailing pair of newlines ends the block with a blank line. With defaults the lines run
     * Title: Subtitle, ScriptType: v4.00+, Synch Point: 0 and so on through ScaledBorderAndShadow:
     * no.
     */
    public String toAssHeader() {
        StringBuilder sb = new StringBuilder("[Script Info]");
        sb.append("\n").append("Title: ").append(title);
        sb.append("\n").append("ScriptType: ").append(scriptType);
        sb.append("\n").append("Synch Point: ").append(synchPoint);
        sb.append("\n").append("PlayResX: ").append(playResX);
        sb.append("\n").append("PlayResY: ").append(playResY);
        sb.append("\n").append("Collisions: ").append(collisions);
        sb.append("\n").append("Timer: ").append(timer);
        sb.append("\n").append("WrapStyle: ").append(wrapStyle);
        sb.append("\n").append("ScaledBorderAndShadow: ").append(scaledBorderAndShadow);
        sb.append("\n\n");
        return sb.toString();
    }

    public String getCollisions() {
        return collisions;
    }

    public String getOriginalScript() {
        return originalScript;
    }

    public int getPlayResX() {
        return playResX;
    }

    public int getPlayResY() {
        return playResY;
    }

    public String getScaledBorderAndShadow() {
        return scaledBorderAndShadow;
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getSynchPoint() {
        return synchPoint;
    }

    public String getTimer() {
        return timer;
    }

    public String getTitle() {
        return title;
    }

    public int getWrapStyle() {
        return wrapStyle;
    }

    public void setCollisions(String collisions) {
        this.collisions = collisions;
    }

    public void setOriginalScript(String originalScript) {
        this.originalScript = originalScript;
    }

    public void setPlayResX(int playResX) {
        this.playResX = playResX;
    }

    public void setPlayResY(int playResY) {
        this.playResY = playResY;
    }

    public void setScaledBorderAndShadow(String scaledBorderAndShadow) {
        this.scaledBorderAndShadow = scaledBorderAndShadow;
    }

    public void setScriptType(String scriptType) {
        this.scriptType = scriptType;
    }

    public void setSynchPoint(String synchPoint) {
        this.synchPoint = synchPoint;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWrapStyle(int wrapStyle) {
        this.wrapStyle = wrapStyle;
    }
}
