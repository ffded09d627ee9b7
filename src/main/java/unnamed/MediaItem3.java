/*
 * Plain list item describing a media entry, either filled from a fastjson JSONObject or created
 * with only a state. The JSON constructor copies ten keys through the setters. state, file and
 * textView are extra fields the JSON never sets, and getState serves the list item interface.
 */
package unnamed;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class MediaItem3 implements BaseListAdapter2.ListItem{
	public Long id;
	public Integer type;
	public Integer subType;
	public String name;
	public String iconUrl;// 封面url
	public String iconBackupUrl;
	public String streamUrl;
	public String streamBackupUrl;
	public String author;
	public String fromUrl;

	/**
	 * Starts at 0; only the state-only constructor sets it.
	 */
	public int state = 0;
	public File file = null;
	public TextView textView = null;


	/**
	 * For missing keys, getString leaves the field null and getLong gives null for id, but
	 * getIntValue yields 0. Type and subType are therefore never null after this constructor.
	 */
	public MediaItem3(JSONObject obj) {
		setId(obj.getLong("id"));
		setType(obj.getIntValue("type"));
		setSubType(obj.getIntValue("subType"));
		setName(obj.getString("name"));
		setIconUrl(obj.getString("iconUrl"));
		setIconBackupUrl(obj.getString("iconBackupUrl"));
		setStreamUrl(obj.getString("streamUrl"));
		setStreamBackupUrl(obj.getString("streamBackupUrl"));
		setAuthor(obj.getString("author"));
		setFromUrl(obj.getString("fromUrl"));
	}

	@Override
	public int getState() {
		return this.state;
	}

	/**
	 * Sets only the state; every data field, file and textView stay null.
	 */
	public MediaItem3(int state)
	{
		this.state = state;
	}

	public String getAuthor() {
		return author;
	}

	public String getIconBackupUrl() {
		return iconBackupUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Long getId() {
		return id;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public String getStreamBackupUrl() {
		return streamBackupUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public Integer getSubType() {
		return subType;
	}

	public Integer getType() {
		return type;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

	public void setIconBackupUrl(String iconBackupUrl) {
		this.iconBackupUrl = iconBackupUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStreamBackupUrl(String streamBackupUrl) {
		this.streamBackupUrl = streamBackupUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
