/*
 * Drives a BLE pedometer over one write and one notify characteristic using fixed 16-byte frames:
 * byte 0 is the command code, bytes 1-14 are the payload and byte 15 is a checksum. Each request
 * method clears the response queue for its code, sends the frame, then blocks on that queue until
 * a reply arrives or the timeout ends; a negative timeout means 5000 ms. Notifications reach
 * onDataReceived, which files each frame in a queue keyed by its code with the high bit masked
 * off. A background reader consumes live code-9 frames for the listener and the cached step count,
 * and timer schedules repeat vibrate commands; getInstance keeps one instance per address.
 */
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.ByteUtils;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import app.sport.SportRecord;

public class DeviceConnection extends BleDevice {
	public static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
	public static final UUID WRITE_UUID = UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
	public static final UUID NOTIFY_UUID = UUID.fromString("0000FFF7-0000-1000-8000-00805F9B34FB");
	/**
	 * The descriptor on the notify characteristic that getNotifyCharacteristic writes with
	 * ENABLE_NOTIFICATION_VALUE; without that write, no replies ever reach onDataReceived.
	 */
	public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); 
	
	/**
	 * Address to instance. The map is not synchronized, and DisconnectTask removes entries from
	 * its own thread.
	 */
	static Map instances = new HashMap();
	
	/**
	 * Returns the cached instance for the address, or creates and registers one on first use, so
	 * every caller with the same address shares the same queues and reader.
	 */
	public static DeviceConnection getInstance(Context context, String address) {
		DeviceConnection instance = (DeviceConnection) instances.get(address);
		if (instance == null) {
			instance = new DeviceConnection(context, address);
			instances.put(address, instance);
		}
		return instance;
	}
	
	private BluetoothGattCharacteristic writeCharacteristic;
	private BluetoothGattCharacteristic notifyCharacteristic;
	private Map pendingBuffers = new HashMap();
	/**
	 * Every live RepeatSchedule registers itself here, keyed by itself, so that cancelRepeats can
	 * stop all of them at once.
	 */
	private Map repeatSchedules = new HashMap();
	/**
	 * Serialises sendFrame so that two threads never interleave setting the characteristic value
	 * and writing it.
	 */
	private Object sendLock = new Object();
	/**
	 * One bounded queue per response code, created lazily by getResponseQueue, filled by
	 * onDataReceived and drained by pollResponse.
	 */
	private Map responseQueues = Collections.synchronizedMap(new HashMap());
	private SportDataSource.DataListener dataListener = null;
	/**
	 * Only one reader is kept at a time: fetchRecords stops the old one before starting a new one,
	 * and stopListening and DisconnectTask stop it and clear this field.
	 */
	ResponseReader responseReader = null;
	private int stepCount=-1;//当日步数

	/**
	 * A thread that waits on the code-9 queue for live activity frames, parses each one, hands it
	 * to dataListener if one is set, and pushes its step count into setStepCount.
	 */
	public class ResponseReader extends Thread{
		private boolean flag=true;
		@Override
		public void run() {
			while(flag){
				try {
					// The wait is effectively unbounded, so the loop only wakes for a frame or for
					// the interrupt sent by stopReading, which makes pollResponse return null.
					byte[] bs = pollResponse((byte) 9, Long.MAX_VALUE);
					if(bs!=null){
						SportDataSource.SportSummary record = parseMotionRecord(bs);
						if(dataListener!=null){
							dataListener.onRecord(record);
						}
						setStepCount(record.getStepCount());
					}
				} catch (Throwable e) {
					// Any failure, such as a parse error, is printed and the loop keeps running
					// rather than ending the thread.
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Clears the loop flag, then interrupts the blocked poll so that run re-checks the flag
		 * and exits.
		 */
		public void stopReading() {
			flag=false;
			try {
				interrupt();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * A Timer that fires count vibrate commands, spaced period milliseconds apart, starting
	 * immediately.
	 */
	class RepeatSchedule {
        private Timer timer = new Timer();
        
        public RepeatSchedule(byte command, int blinkCount, long period, int count) {
            repeatSchedules.put(this, this);
            long startTime = System.currentTimeMillis();
            long patch = 0;
            for (int i = 0; i < count; i ++) {
                // The i-th task is scheduled at start plus i times period. For example, period
                // 5000 and count 6 fire at 0, 5, 10, 15, 20 and 25 s. Each task passes period as
                // the setVibrate timeout.
                timer.schedule(new CommandTimerTask(this, command, blinkCount, period), new Date(startTime + patch));
                patch += period;
            }
        }
        
        DeviceConnection getConnection() {
            return DeviceConnection.this;
        }
        
        /**
         * Cancels only this schedule's timer; the entry in repeatSchedules is removed only by
         * cancelRepeats clearing the whole map.
         */
        public void cancel() {
            timer.cancel();
        }
    }
	
	private DeviceConnection(Context context, String address) {
		super(context, address);
	}

	/**
	 * Get-or-create runs inside a block on the map, so two threads asking for the same new code
	 * end up with the same queue. The key is the autoboxed Byte code.
	 */
	private LinkedBlockingQueue getResponseQueue(byte responseCode) {
		synchronized (this.responseQueues) {
			LinkedBlockingQueue queue = (LinkedBlockingQueue) this.responseQueues
					.get(responseCode);
			if (queue == null) { // 最大缓存1000条报文
				queue = new LinkedBlockingQueue(1000);
				this.responseQueues.put(responseCode, queue);
			}
			return queue;
		}
	}

	/**
	 * Drops stale frames of this code, so the next poll sees only a reply sent after the coming
	 * request.
	 */
	private void clearResponseQueue(byte responseCode) {
		LinkedBlockingQueue queue = getResponseQueue(responseCode);
		queue.clear();
	}
	
	/**
	 * After the base connect succeeds, waits one second, ignoring interruption, then nulls both
	 * cached characteristics so the getters look them up again. If either characteristic is
	 * missing, it disconnects, drops all response queues and returns false.
	 */
	@Override
	public boolean connect(long timeout) {
		boolean result = super.connect(timeout);
		if(result){
			try {
				Thread.sleep(1000);//延迟1s
			} catch (Exception e) {
			}
			writeCharacteristic=null;
			notifyCharacteristic=null;
			writeCharacteristic = getWriteCharacteristic();
			notifyCharacteristic = getNotifyCharacteristic();
			if(writeCharacteristic==null||notifyCharacteristic==null){
				super.disconnect();
				this.responseQueues.clear();
				writeCharacteristic=null;
				notifyCharacteristic=null;
				result=false;
			}else {
				setKey(getGatt().getDevice().getName());
			}
		}
		return result;
	}

	private BluetoothGattCharacteristic getWriteCharacteristic() {
		if (writeCharacteristic == null) {
			writeCharacteristic = getCharacteristic(SERVICE_UUID, WRITE_UUID);
		}
		return writeCharacteristic;
	}
	
	/**
	 * On first lookup, writes the notification descriptor when it is present and turns on local
	 * notification delivery; later calls reuse the cached characteristic without doing this again.
	 */
	private BluetoothGattCharacteristic getNotifyCharacteristic() {
		if (notifyCharacteristic == null) {
			notifyCharacteristic = getCharacteristic(SERVICE_UUID, NOTIFY_UUID);
			if(notifyCharacteristic!=null){
				BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(DESCRIPTOR_UUID);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					getGatt().writeDescriptor(descriptor);
				} 
				// 允许通知
				getGatt().setCharacteristicNotification(notifyCharacteristic, true);
			}

		}
		return notifyCharacteristic;
	}
	
	@Override
	public void disconnect() {
		super.disconnect();
		this.responseQueues.clear();
		writeCharacteristic=null;
		notifyCharacteristic=null;
	}
	
	/**
	 * Payload bytes start at zero; byte 15 is filled with the checksum only when sendFrame sends
	 * the frame.
	 */
	private byte[] newCommandFrame(byte code) {
		byte[] buffer = new byte[16];
		buffer[0] = code; // 报文头
		return buffer;
	}
	
	/**
	 * Copies data into bytes 1 onward. The data must be at most 14 bytes: sendFrame overwrites
	 * byte 15 with the checksum, and more than 15 bytes makes arraycopy throw.
	 */
	private void fillPayload(byte[] buffer, byte[] data) {
		System.arraycopy(data, 0, buffer, 1, data.length);
	}
	
	private byte[] copyRange(byte[] buffer, int offset, int length) {
		byte[] range = new byte[length];
		System.arraycopy(buffer, offset, range, 0, length);
		return range;
	}

	@Override
	public boolean syncTime(Date time, long timeout) {
		timeout = (timeout < 0) ? 5000L : timeout;
		byte[] buffer = newCommandFrame((byte) 1);
        // The 12 digits of yyMMddHHmmss are read as hex, so each two-digit field becomes one byte
        // whose hex digits equal its decimal digits; a minute of 45, for example, is sent as 0x45.
        // This fills bytes 1-6.
        fillPayload(buffer, ByteUtils.hexToBytes(DateUtil.format(time, "yyMMddHHmmss")));
        clearResponseQueue((byte) 1);
        sendFrame(buffer);
        buffer = pollResponse((byte) 1, timeout);
        return isValidFrame(buffer);
	}

	/**
	 * Reads one day's 15-minute slots with command 67. It returns null on a timeout or a bad
	 * frame, an empty list when the device reports no data for that day, and otherwise records in
	 * slot order 0-95. A repeated slot overwrites the earlier one.
	 */
	@Override
	public List<SportRecord> readStepRecords(int dayIndex, long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 67);
		// The day offset goes in byte 1; its sign is dropped, so -2 and 2 ask for the same day.
		buffer[1] = (byte) Math.abs(dayIndex);
		clearResponseQueue((byte) 67);
		sendFrame(buffer);
		byte[] bs = null;
		Map map = new HashMap<Integer, SportRecord>();
		String logMsg="";
		List<SportRecord> records=null;
		String uid=ImoreApp.getUid(getContext());
		while (true) {
			bs = pollResponse((byte) 67, timeout);
			if (bs == null)
				return null;
			
			// Collects the hex of every frame, only for the debug log written when the loop ends.
			logMsg=logMsg+ByteUtils.bytesToHex(bs)+"\n";
			if (!isValidFrame(bs)) {
				return null;
			}
			// A byte 1 of 0xFF, read as -1 in a signed byte, means the device has no records for
			// that day; the map is cleared, so an empty list is returned.
			if(bs[1]==-1){
				Log.d("[YHPedometer]","["+dayIndex+"]天前无运动数据");
				map.clear();
				Log.d("[YHPedometer]",logMsg);
				break;
			}else{
				// Bytes 2-4 hold the day as hex digits parsed as yyMMdd. The result is turned into
				// minutes since the epoch so that slot offsets can be added in minutes.
				long time = DateUtil.parse(ByteUtils.bytesToHex(copyRange(bs, 2, 3)), "yyMMdd").getTime();
				time=time/60000;
				// Byte 6 selects the slot kind: 0x00 is a walking slot and 0xFF is a sleep slot.
				// Any other value stores nothing but still counts toward ending the loop on slot
				// 95.
				if(bs[6]==(byte)0x00){
					SportRecord sportRecord = new SportRecord();
					sportRecord.setSource('I');
					sportRecord.setType('W');
					sportRecord.setUserId(uid);
					// Byte 5 is the slot index, at 15 minutes per slot. For example, slot 10
					// starts 150 minutes after midnight of that day.
					sportRecord.setStartTime(time+(bs[5])*15);
					sportRecord.setDuration(15);
					sportRecord.setAmount(ByteUtils.readShortLE(bs, 9));
					map.put((int)bs[5], sportRecord);
				}else if(bs[6]==(byte)0xFF){
					// A sleep slot keeps all its sub-periods, in order.
					List<SportRecord> sleeps=new ArrayList<SportRecord>();
					long extra=0;
					// Bytes 7-14 are eight sub-periods: seven of 2 minutes and a last one of 1
					// minute, adding up to the slot's 15. Sub-period i starts i*2 minutes into the
					// slot.
					for (int i = 0; i < 8; i++) {
						extra=0;
						// Bytes are signed, so only values from 1 to 127 produce a record. Values
						// from 1 to 59 are tagged D, 60 to 119 are tagged S, and 120 to 127 are
						// tagged C.
						if(bs[i+7]>0){
							SportRecord sportRecord = new SportRecord();
							sportRecord.setSource('I');
							sportRecord.setType('S');
							sportRecord.setUserId(uid);
							sportRecord.setStartTime(time+(bs[5])*15+i*2);
							if(bs[i+7]<60){
								sportRecord.setTag('D');
								extra=extra+bs[i+7];
							}else if(bs[i+7]>=60&&bs[i+7]<120){
								sportRecord.setTag('S');
								extra=extra+bs[i+7];
							}else if(bs[i+7]>=120){
								sportRecord.setTag('C');
								extra=extra+bs[i+7];
							}
							if(i==7){//最后一组是1分钟，否则就是2分钟
								sportRecord.setDuration(1);
							}else{
								sportRecord.setDuration(2);
							}
							// extra is reset at the top of each pass, so it always equals this
							// sub-period's raw byte value.
							sportRecord.setExtra((int) extra);
							sleeps.add(sportRecord);
						}
					}
					map.put((int)bs[5], sleeps);
					
				}
				
				// Stops once all 96 slots are filled or once slot 95, the last of the day, has
				// arrived, whichever comes first.
				if(map.size()==96||bs[5]==95){//每15分钟一条数据，一天最多96条
					Log.d("[YHPedometer]",logMsg);
					break;
				}
			}	
				
		}
		
		records = new ArrayList<SportRecord>();
		// Walks the slot keys in order and flattens each sleep list into its sub-records, so the
		// output is sorted by start time.
		for (int i = 0; i < 96; i++) {
			Object s = map.get(i);
			if(s instanceof List){
				records.addAll((List<SportRecord>) s);
			}else if(s!=null){
				records.add((SportRecord) s);
			}
		}
		
		return records;
	}
	@Override
	public boolean setStepGoal(int goal, long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 4);
		// The goal goes out in bytes 1-3, big-endian, like the step target the device reports in
		// its live data. For example, a goal of 10000 (0x2710) goes out as 00 27 10.
		byte[] goalBytes=new byte[4];
		// The sign of the goal is dropped. Only the low three bytes of the big-endian int are
		// sent, so goals above 0xFFFFFF lose their top byte.
		ByteUtils.writeIntBE(goalBytes, Math.abs(goal), 0);
		System.arraycopy(goalBytes, 1, buffer, 1, 3);
		clearResponseQueue((byte) 4);
		sendFrame(buffer);
		buffer = pollResponse((byte) 4, timeout);
		return isValidFrame(buffer);

	}

	/**
	 * Checks day dayIndex: true when its records read back whole. No command clears a day, and
	 * command 4 is the step goal.
	 */
	public boolean checkSlot(int dayIndex, long timeout) {
		// Discards the records themselves. Any frame sequence that ends normally, including the
		// no-data marker, counts as success.
		return readStepRecords(dayIndex, timeout) != null;
	}

	public boolean initDay(int dayIndex, long timeout) {
		return checkSlot(dayIndex, timeout);
	}

	public int getIndex(long timeout) {
		// The step goal that setStepGoal writes with command 4, read back with command 75.
		return readStepGoal(timeout);
	}

	/**
	 * Sends command 18 through resetSteps.
	 */
	public boolean commitSwitches(long timeout) {
		return resetSteps(timeout);
	}

	/**
	 * Like reconnect, this only runs DisconnectTask on a new thread: the connection is closed and
	 * the instance is dropped from the cache, and nothing here connects again.
	 */
	public void reset() {
		reconnect();
	}
	/**
	 * Replaces the live reader, then asks the device to start sending activity frames with command
	 * 9. The reader and the poll below both take from the code-9 queue, so any given frame goes to
	 * only one of them.
	 */
	@Override
	public boolean fetchRecords(SportDataSource.DataListener listener, long timeout) {
		dataListener=listener;
		if(responseReader!=null){
			responseReader.stopReading();
		}
		responseReader = new ResponseReader();
		responseReader.start();
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 9);
		clearResponseQueue((byte) 9);
		sendFrame(buffer);
		buffer = pollResponse((byte) 9, timeout);
		return isValidFrame(buffer);
	}
	/**
	 * Stops the reader before sending command 10, then waits up to the timeout for a frame on the
	 * code-9 queue.
	 */
	@Override
	public boolean stopListening(long timeout) {
		dataListener=null;
		if(responseReader!=null){
			responseReader.stopReading();
			responseReader=null;
		}
		
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 10);
		clearResponseQueue((byte) 9);
		sendFrame(buffer);
		buffer = pollResponse((byte) 9, timeout);
		return isValidFrame(buffer);
	}
	
	/**
	 * Frame layout: bytes 1-3 are steps, 4-6 the goal, 7-9 calories, 10-12 distance and 13-14
	 * active minutes. Each 3-byte field is copied behind a zero byte so that readIntBE reads it as
	 * an unsigned 24-bit value.
	 */
	private SportDataSource.SportSummary parseMotionRecord(byte[] buffer) {
		SportDataSource.SportSummary sportRecord = new SportDataSource.SportSummary();
		byte[] step=new byte[4];
		System.arraycopy(buffer,1, step, 1, 3);
		byte[] stepTarget=new byte[4];
		System.arraycopy(buffer,4, stepTarget, 1, 3);
		byte[] calory=new byte[4];
		System.arraycopy(buffer,7, calory, 1, 3);
		byte[] meters=new byte[4];
		System.arraycopy(buffer,10, meters, 1, 3);
		byte[] activeTimes=new byte[2];
		System.arraycopy(buffer,13,activeTimes, 0, 2);
		sportRecord.setStepCount(ByteUtils.readIntBE(step, 0));
		sportRecord.setStepGoal(ByteUtils.readIntBE(stepTarget, 0));
		// Calories come in hundredths: a raw value of 12345 gives 123.45.
		sportRecord.setCalories((float)ByteUtils.readIntBE(calory, 0)/100.0f);
		sportRecord.setDistance(ByteUtils.readIntBE(meters, 0));
		sportRecord.setActiveMinutes(ByteUtils.readShortBE(activeTimes, 0));
		return sportRecord;
	}

	@Override
	public boolean setStride(int stride, long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 11);
		byte[] reach=new byte[4];
		ByteUtils.writeIntBE(reach, stride, 0);
		// Sends the low three bytes big-endian: a stride of 70 goes out as 00 00 46.
		System.arraycopy(reach, 1, buffer,1, 3);
		clearResponseQueue((byte) 11);
		sendFrame(buffer);
		buffer = pollResponse((byte) 11, timeout);
		return isValidFrame(buffer);
	}

	@Override
	public int readStepGoal(long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 75);
		clearResponseQueue((byte) 75);
		sendFrame(buffer);
		buffer = pollResponse((byte) 75, timeout);
		if (!isValidFrame(buffer)) {
			return -1;
		}
		byte[] steps=new byte[4];
		// Reads the goal from bytes 1-3 the same way parseMotionRecord reads its 3-byte fields; -1
		// means no valid reply.
		System.arraycopy(buffer, 1, steps, 1, 3);
		return ByteUtils.readIntBE(steps, 0);
	}

	public int readBattery(long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 19);
		clearResponseQueue((byte) 19);
		sendFrame(buffer);
		buffer = pollResponse((byte) 19, timeout);
		if (!isValidFrame(buffer)) {
			return -1;
		}
		// Byte 1 is returned as a signed byte, so raw values above 127 come back negative.
		return buffer[1];
	}

	public int syncStepCount(long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 72);
		clearResponseQueue((byte) 72);
		sendFrame(buffer);
		buffer = pollResponse((byte) 72, timeout);
		if (!isValidFrame(buffer)) {
			return -1;
		}
		byte[] steps=new byte[4];
		System.arraycopy(buffer, 1, steps, 1, 3);
		int count=ByteUtils.readIntBE(steps, 0);
		// The 24-bit read is never negative, so every valid reply updates the cached count; -1
		// from a failed reply is returned but not stored.
		if(count>=0){
			setStepCount(count);//设置当日步数
		}
		return count;
	}

	public boolean resetSteps(long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 18);
		clearResponseQueue((byte) 18);
		sendFrame(buffer);
		buffer = pollResponse((byte) 18, timeout);
		return isValidFrame(buffer);
	}

	public boolean setDeviceName(String newname, long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 61);
		byte[] name=newname.getBytes();
		// Truncates to 14 bytes so the name never reaches the checksum byte; the bytes come from
		// the platform's default charset.
		fillPayload(buffer,Arrays.copyOf(name, Math.min(name.length, 14)));
		clearResponseQueue((byte) 61);
		sendFrame(buffer);
		buffer = pollResponse((byte) 61, timeout);
		return isValidFrame(buffer);
	}

	public String readDeviceName(long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 62);
		clearResponseQueue((byte) 62);
		sendFrame(buffer);
		buffer = pollResponse((byte) 62, timeout);
		if (!isValidFrame(buffer))
			return null;
		// Takes all 14 payload bytes, so a shorter name comes back with trailing zero characters.
		return new String(copyRange(buffer, 1, 14));
	}

	public String readVersion(long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 39);
		clearResponseQueue((byte) 39);
		sendFrame(buffer);
		buffer = pollResponse((byte) 39, timeout);
		if (!isValidFrame(buffer))
			return null;
		// The version string is taken from bytes 6-9 of the reply.
		return new String(copyRange(buffer, 6, 4));
	}

	public boolean setAlias(String alias, long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		// Command 5 is the time setTimestamp writes, here from raw bytes: six zero bytes clear it,
		// so readLastSyncTime gives 0 again (RetryResetTask).
		byte[] buffer = newCommandFrame((byte) 5);
		// Unlike setDeviceName, the alias is not truncated, so it must fit in 14 bytes (see
		// fillPayload).
		fillPayload(buffer,alias.getBytes());
		clearResponseQueue((byte) 5);
		sendFrame(buffer);
		buffer = pollResponse((byte) 5, timeout);
		return isValidFrame(buffer);
	}
	
	/**
	 * The returned schedule is already running; callers can cancel it on its own or through
	 * cancelRepeats.
	 */
	public RepeatSchedule scheduleRepeat(byte command, int blinkCount, long period, int count) {
        return new RepeatSchedule(command, blinkCount, period, count);
    }
    
    /**
     * Cancels every registered schedule's timer and empties the registry.
     */
    public void cancelRepeats() {
        for (RepeatSchedule schedule : (Collection<RepeatSchedule>) repeatSchedules.values()) {
            schedule.cancel();
        }
        repeatSchedules.clear();
    }

	public boolean setVibrate(byte result, int time, long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 77);
		// Byte 1 carries the command byte and byte 2 the argument; the argument is cut to its low
		// 8 bits.
		fillPayload(buffer,new byte[]{result,(byte)time});
		clearResponseQueue((byte) 77);
		sendFrame(buffer);
		buffer = pollResponse((byte) 77, timeout);
		return isValidFrame(buffer);
	}

	/**
	 * Cancels any running reminder, then sends command byte 0 six times, 5 s apart.
	 */
	public void startSedentaryRemind() {
		cancelRepeats();
		scheduleRepeat((byte)0, 1, 5000l, 6);
	}

	/**
	 * Cancels any running reminder, then sends command byte 1 once.
	 */
	public void startDrinkRemind() {
		cancelRepeats();
		scheduleRepeat((byte)1, 1, 5000l, 1);
	}

	public void startStandRemind() {
		cancelRepeats();
		scheduleRepeat((byte)1, 1, 5000l, 1);
	}

	/**
	 * Returns -1 when there is no valid reply, 0 when byte 1 is zero or the stored time fails to
	 * parse, and otherwise the epoch milliseconds of the yyMMddHHmmss time held as hex digits in
	 * bytes 6-11.
	 */
	public long readLastSyncTime(long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 66);
		clearResponseQueue((byte) 66);
		sendFrame(buffer);
		buffer = pollResponse((byte) 66, timeout);
		if (!isValidFrame(buffer))
			return -1;
		if(buffer[1]==(byte)0x00){
			return 0;
		}else{
			try {
				Date date=DateUtil.parse(ByteUtils.bytesToHex(copyRange(buffer, 6, 6)), "yyMMddHHmmss");
				return date.getTime();
			} catch (Exception e) {
				return 0;
			}
			
			
		}
		
	}

	/**
	 * Encodes the timestamp the same way syncTime does, into bytes 1-6, but sends it with command
	 * 5.
	 */
	public boolean setTimestamp(long timestamp, long timeout) {
		String ts=DateUtil.format(timestamp, "yyMMddHHmmss");
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 5);
		fillPayload(buffer,ByteUtils.hexToBytes(ts));
		clearResponseQueue((byte) 5);
		sendFrame(buffer);
		buffer = pollResponse((byte) 5, timeout);
		return isValidFrame(buffer);
	}

	/**
	 * The slot id goes in byte 1. An invalid or missing reply yields empty settings carrying only
	 * the id, so this never returns null; a valid reply is decoded from bytes 1-11.
	 */
	public RemindSettings readAlarm(int alarmId, long timeout) {
		if (timeout < 0)
			timeout = 5000L;
		byte[] buffer = newCommandFrame((byte) 36);
		fillPayload(buffer,new byte[] { (byte) alarmId });
		clearResponseQueue((byte) 36);
		sendFrame(buffer);
		buffer = pollResponse((byte) 36, timeout);
		if (!isValidFrame(buffer)) {
			RemindSettings settings = new RemindSettings();
			settings.setId(alarmId);
			return settings;
		}
		return RemindSettings.fromBytes(copyRange(buffer, 1, 11));
	}

	public boolean setAlarm(RemindSettings alarm, long timeout) {
		if (timeout < 0)
			timeout = 5000L;

		byte[] buffer = newCommandFrame((byte) 35);
		fillPayload(buffer,alarm.toBytes());
		clearResponseQueue((byte) 35);
		sendFrame(buffer);
		buffer = pollResponse((byte) 35, timeout);
		return isValidFrame(buffer);
	}

	/**
	 * Reads slots 0 to 4 in turn. Since readAlarm never returns null, the result always holds five
	 * entries, with empty ones for slots that failed.
	 */
	public List<RemindSettings> readAlarms(long timeout) {
		List<RemindSettings> alarms = new ArrayList();
		for (int i = 0; i < 5; i++) {
			RemindSettings alarm = readAlarm(i, timeout);
			if (alarm == null)
				return null;
			alarms.add(alarm);
		}
		return alarms;
	}

	/**
	 * Writes the alarms in list order and stops at the first failure; the alarms already written
	 * stay on the device.
	 */
	public boolean setAlarms(List<RemindSettings> alarms, long timeout) {
		for (RemindSettings alarm : alarms) {
			if (!setAlarm(alarm, timeout)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true as soon as the write has been issued: it does not wait for the write callback
	 * or for a reply, which pollResponse waits for.
	 */
	private boolean sendFrame(byte[] frame) {
		try {
			synchronized (this.sendLock) {
				// The checksum must be computed last, after the payload is filled, and it is
				// stored in the caller's array.
				frame[15] = checksum(frame);
				Log.d("[YHPedometer]","sendMsg[" + ByteUtils.bytesToHex(frame) + "]");
				this.getWriteCharacteristic().setValue(frame);
				getGatt().writeCharacteristic(getWriteCharacteristic());
				return true;
			}
		} catch (Throwable t) {
			Log.e("[YHPedometer]","sendMsg[" + ByteUtils.bytesToHex(frame) + "]异常");
			t.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null on a timeout, on an interrupt (which is how stopReading wakes the reader) or on
	 * any other error, so callers treat null as no reply.
	 */
	private byte[] pollResponse(byte responseCode, long timeout) {
		byte[] buffer = null;
		try {
			LinkedBlockingQueue queue = getResponseQueue(responseCode);
			buffer = (byte[]) queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch(InterruptedException e){
		}catch (Throwable t) {
			Log.w("[YHPedometer]","接收报文[" + ByteUtils.bytesToHex(new byte[] { responseCode }) + "]出错",t);
			buffer = null;
		}
		return buffer;
	}
	

	/**
	 * The low 8 bits of the sum of bytes 0-14, taken as signed bytes. For example, a code-1 frame
	 * with an all-zero payload sums to 1, so its checksum is 0x01.
	 */
	private byte checksum(byte[] buffer) {
		int sum = 0;
		for (int i = 0; i < 15; i++)
			sum += buffer[i];
		return (byte) (sum & 0xFF);
	}

	/**
	 * A reply is accepted only if it is exactly 16 bytes, its checksum matches, and the code's
	 * high bit, which the device sets to report an error, is clear.
	 */
	private boolean isValidFrame(byte[] resp) {
		if ((resp == null) || (resp.length != 16))
			return false;
		if (resp[15] != checksum(resp)) {
			Log.w("[YHPedometer]","报文CRC校验错误");
			return false;
		}
		if ((resp[0] & 0x80) == 0x80) {
			Log.w("[YHPedometer]","报文返回错误码");
			return false;
		}
		return true;
	}
	
	@Override
	public void onDataReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		byte[] bytes=characteristic.getValue();
		// Masking the high bit files error replies under the request's own code, so the waiting
		// caller receives them and then rejects them in isValidFrame. A full queue (1000 frames)
		// drops the new frame.
		LinkedBlockingQueue queue = getResponseQueue((byte) (bytes[0] & 0x7F));
		queue.offer(bytes);
	}
	
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
	}
	
	@Override
    public boolean shouldReconnect() {
        return true;
    }
	
	@Override
	public void onStateChanged(int newState) {
		// Only the adapter turning on or connecting starts a connect attempt, on a separate thread.
		if ((newState == BluetoothAdapter.STATE_ON) || (newState == BluetoothAdapter.STATE_CONNECTED)) {
			new Thread(new ConnectTask(this)).start();
		}
	}
	
	/**
	 * Lets the base class update its state first, then broadcasts the resulting connected flag
	 * whichever way it changed.
	 */
	@Override
	public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);
		if(isConnected()){
			Intent intent = new Intent();  
			intent.putExtra("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS", true);  
			intent.setAction("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS");  
			getContext().sendBroadcast(intent);
		}else {
			Intent intent = new Intent();  
			intent.putExtra("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS", false);  
			intent.setAction("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS");  
			getContext().sendBroadcast(intent);
		}
	}
	
	/**
	 * Runs DisconnectTask on a new thread, so the caller does not block on the disconnect or the
	 * cleanup.
	 */
	@Override
	public void reconnect() {
		new Thread(new DisconnectTask(this)).start();
	}

	/**
	 * This is -1 until the first count arrives from syncStepCount or the live reader.
	 */
	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		// Negative values and repeats of the current count are ignored, so each change is
		// broadcast and logged only once.
		if(stepCount>=0&&this.stepCount!=stepCount){
			this.stepCount = stepCount;
			// The broadcast is sent only while the app is in the foreground; the cached value is
			// updated either way.
			if(DeviceUtil.isForeground(getContext())){
				Intent intent = new Intent();  
				intent.putExtra("net.ixvilix.client.iwalker.BC_STEP_SHOW", this.stepCount);  
				intent.setAction("net.ixvilix.client.iwalker.BC_STEP_SHOW");  
				getContext().sendBroadcast(intent);  
			}
			Log.d("[YHPedometer]","当日步数："+this.stepCount);
		}
	}
}
