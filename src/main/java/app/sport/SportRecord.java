/*
 * Mutable holder for one row of sport data: user, start minute, length in minutes, step amount,
 * type, source, sync status, tag and extra. copy builds a new record field by field, and clone
 * returns that copy, so callers can change a duplicate without touching the original.
 */
package app.sport;

public class SportRecord {

	private String userId = null;
	private long startTime = 0; // 单位是分钟
	private int duration = 0; // 单位是分钟
	private int amount = 0;
	private char type = 0;

	/**
	 * SportRecorder sets 'P' here on the records it builds from live step counts.
	 */
	private char source = 0;

	/** status类型定义: 0: 可用 1:已与服务器同步 */
	private char status = '0';

	/** tag默认为c */
	private char tag = 'c';
	
	/** 额外信息：根据tag类型进行不同解释 */
	private int extra = 0;

	/**
	 * Does not call super.clone, so the class needs no Cloneable and never throws
	 * CloneNotSupportedException.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/** 获取用户ID。 */
	public String getUserId() {
		return userId;
	}

	/** 设置用户ID。 */
	public void setUserId(String id) {
		userId = id;
	}

	/** 获取开始时间(单位是分钟)。 */
	public long getStartTime() {
		return startTime;
	}

	/** 设置开始时间(单位是分钟)。 */
	public void setStartTime(long time) {
		startTime = time;
	}

	/** 获取持续时间(单位是分钟)。 */
	public int getDuration() {
		return duration;
	}

	/** 设置持续时间(单位是分钟)。 */
	public void setDuration(int time) {
		duration = time;
	}

	/** 获取数量。 */
	public int getAmount() {
		return amount;
	}

	/** 设置数量。 */
	public void setAmount(int count) {
		amount = count;
	}

	/** 'W'计步; 'P'间隔 */
	public char getType() {
		return type;
	}

	public void setType(char value) {
		type = value;
	}

	/** 获得来源。 */
	public char getSource() {
		return source;
	}
	
	public void setSource(char value) {
		source = value;
	}

	/** status类型定义: 0: 可用 1:已与服务器同步 */
	public char getStatus() {
		return status;
	}

	/** 设置状态：默认设置为0 */
	public void setStatus(char value) {
		status = value;
	}

	/** tag默认为c */
	public char getTag() {
		return tag;
	}

	/** 默认设置为c */
	public void setTag(char value) {
		tag = value;
	}
	
	/** 获取额外信息 */
	public int getExtra() {
		return extra;
	}

	/**
	 * SportRecorder's insert and update never write tag or extra to the table.
	 */
	public void setExtra(int value) {
		extra = value;
	}

	/** 获取拷贝。 */
	public SportRecord copy() {
		// userId is shared rather than duplicated, which is harmless because String is immutable.
		SportRecord x=new SportRecord();
		x.amount=this.amount;
		x.source=this.source;
		x.startTime=this.startTime;
		x.duration=this.duration;
		x.type=this.type;
		x.userId=this.userId;
		x.status=this.status;
		x.tag=this.tag;
		x.extra=this.extra;
		
		return x;
	}
}
