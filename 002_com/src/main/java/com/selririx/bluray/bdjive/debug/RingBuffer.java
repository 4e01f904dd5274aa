package com.selririx.bluray.bdjive.debug;

/**
 * This class implements a ring buffer. New data is always written at the end regardless if old data has been overwritten.<p>
 * If the buffer capacity is smaller than the written data, old data is overwritten.<p>
 * The actual allocated buffer size may be smaller (but never larger) than the requested capacity. This happens when
 * the requested buffer cannot be allocated.<p>
 * When the buffer size has been reduced to 100 bytes or less, the allocation fails and the buffer stays null.<p>
 * Failed allocations can be discovered using {@link #isAllocationFailed}.
 */
class RingBuffer {
	/**
	 * Two shared instances, one large and one small, created on first request.
	 */
	private static volatile RingBuffer largeInstance = null; 
	private static volatile RingBuffer smallInstance = null; 
    private byte[] buffer		= null; 
	private int writePos        = 0;
	private int size            = 0;
	/**
	 * Overwritten by the constructor with the requested capacity or with the reduced size actually
	 * allocated.
	 */
	private int capacity		= 10000;
	private final static int LARGE_CAPACITY	= 100000;
	private final static int SMALL_CAPACITY	= 10000;
	// Contents of buffer to be returned in case of error
    private final static byte[] ERROR_BYTES = "ERROR: StRingBuffer. Buffer is null. Out of memory?".getBytes(); 
    
	private boolean allocationFailed = false;


	/**
	 * Make a new ring buffer with a given capacity<p>
	 * It will try to allocate a buffer. In case of an error it divides the buffer size by four and tries to allocate again.
	 * It does this until the size of the buffer is 100 Bytes or less. If not succeeded, it leaves the instance in an invalid state.
	 * @param newCapacity the maximum of elements this buffer can hold at once, i.e. len(ringbuffer[]) equals newCapacity.
	 */
	private RingBuffer(int newCapacity) {
		capacity = newCapacity;
		if (!allocateBuffer()){
			System.out.println("ERROR: StRingBuffer. Buffer is null. Out of memory?");  
			// the investigation of this error is made possible through isAllocationFailed() later
			capacity = 0;
			buffer = null;
			allocationFailed = true;
		}
	}

	/**
	 * This method allocates the buffer knowing the current specified capacity and handling allocation errors.
	 * The method tries to allocate a buffer. In case of an error it divides the buffer size by four and tries to allocate again.
	 * It does this until the size of the buffer is 100 Bytes or less. If not succeeded, it returns false.
	 * @return true if succeeded to allocate the buffer, false otherwise
	 */
	private boolean allocateBuffer(){
		// Each failure quarters the capacity. The large buffer tries 100000, 25000, 6250, 1562 and
		// 390 before giving up; the small one tries 10000, 2500, 625 and 156. Throwable is caught
		// so that OutOfMemoryError also triggers a retry.
		while (capacity > 100){
			try {
				buffer = new byte[capacity];				
				return true;
			}
			catch (Throwable e) {
				capacity = capacity >> 2;
			}
		}		
		return false;
	}
	
	/**
	 * Gets the large instance of a ring buffer created in a thread safe way. The creation occurs only once.<p>
	 * Use getLargeBuffer for large buffers
	 * @return a ringBuffer instance of size LARGE_CAPACITY
	 */
	synchronized static RingBuffer getLargeBuffer() {
		return getLargeBuffer(true);
	}
	
	/**
	 * Gets the large instance of a ring buffer created in a thread safe way. The creation occurs only once.<p>
	 * Use getLargeBuffer for large buffers
	 * @param doCreate if it has to be created
	 * @return a ringBuffer instance or null
	 */
	synchronized static RingBuffer getLargeBuffer(boolean doCreate) {
		// Passing false lets a caller look up the instance without allocating one.
		if (doCreate && largeInstance == null) {
			largeInstance = new RingBuffer(LARGE_CAPACITY);
		}
		return largeInstance;
		
	}
	
	/**
	 * Gets the small instance of a ring buffer created in a thread safe way. The creation occurs only once.<p>
	 * Use getSmallBuffer for small buffers
	 * @return a ringBuffer instance of size SMALL_CAPACITY
	 */	
	synchronized static RingBuffer getSmallBuffer() {
		return getSmallBuffer(true);
	}
	
	/**
	 * Gets the small instance of a ring buffer created in a thread safe way. The creation occurs only once.<p>
	 * Use getSmallBuffer for small buffers
	 * @param doCreate if it has to be created
	 * @return a ringBuffer instance or null
	 */	
	synchronized static RingBuffer getSmallBuffer(boolean doCreate) {
		if (doCreate && smallInstance == null) {
			smallInstance = new RingBuffer(SMALL_CAPACITY);
		}
		return smallInstance;
		
	}

	/**
	 * After a reset, new instances are created during next call to getLargeBuffer() or getSmallBuffer().
	 */	
	synchronized void reset(){
		// After this call this object has a null buffer. Writes are then ignored and reads return
		// the error text, so callers must fetch a fresh instance.
		buffer = null;
		writePos = 0;
		size = 0;
		largeInstance = null;
		smallInstance = null;
		allocationFailed = false;
	}
	
	boolean isAllocationFailed(){
		return allocationFailed;
	}
	
	/**
	 * Writes a single byte to the buffer.
	 * @param digit a byte to be written
	 */
	synchronized void write(byte digit){
		if (buffer == null) 
			return;
		buffer[writePos] = digit;
		writePos++;
		// size counts every byte written since the last clear and may exceed capacity. readBytes
		// relies on that to detect that the buffer has wrapped.
		size++;
		if (writePos >= capacity){
			writePos = 0;
		}
	}
	

	/**
	 * Writes contents of bytes[] to buffer.
	 * @param bytes the source bytes: the content is written in the ringBuffer. If null nothing has to be done.
	 */
	synchronized void write(byte[] bytes){
		int delta; 
		
		if (buffer == null) 
			return;
		if (bytes == null) 
			return;
		// Only the last capacity bytes are kept, stored from index 0. For example, with capacity
		// 10, writing 25 bytes stores bytes 15 to 24 and leaves writePos at 0, which is also where
		// the oldest byte sits.
		if (bytes.length > capacity){
			System.arraycopy(bytes, bytes.length - capacity, buffer, 0, capacity);
			size += bytes.length;
			writePos = 0;
			return;
		}
		// A negative delta means the write runs past the end. For example, with capacity 10,
		// writePos 7 and 5 bytes, delta is -2: three bytes go to 7 to 9, two go to 0 and 1, and
		// writePos becomes 2.
		delta = capacity - writePos - bytes.length;
		if (delta >= 0){
			System.arraycopy(bytes, 0, buffer, writePos, bytes.length);
			writePos += bytes.length;
			size += bytes.length;
		}
		else {
			System.arraycopy(bytes, 0, buffer, writePos, bytes.length+delta);
			System.arraycopy(bytes, bytes.length+delta, buffer, 0, -delta);
			size += bytes.length;
			writePos = -delta;
		}
		// When delta is exactly 0, writePos lands on capacity and is wrapped to 0 here.
		if (writePos >= capacity){
			writePos = 0;
		}
	}
	
	/**
	 * Writes a part of bytes to buffer. Note this does not write a string terminator.<p>
	 * If the data contains '0x0' it is written like any other byte.
	 * @param bytes the source bytes: the content is written in the ringBuffer. If bytes is null, nothing is to be done
	 * @param startwritePos offset in bytes from where to begin to write
	 * @param count how many bytes starting from startwritePos to write
	 */
	synchronized void write(byte[] bytes, int startwritePos, int count){
		int delta;
		
		if (buffer == null) 
			return;
		if (bytes == null) 
			return;
		// Same rules as write(byte[]). Offset and count are not checked here, so an out-of-range
		// pair makes arraycopy throw IndexOutOfBoundsException.
		if (count > capacity){
			System.arraycopy(bytes, startwritePos + count - capacity, buffer, 0, capacity);
			size += count;
			writePos = 0;
			return;
		}
		delta = capacity - writePos - count;
		if (delta >= 0){
			System.arraycopy(bytes, startwritePos, buffer, writePos, count);
			writePos += count;
			size += count;
		}
		else {
			System.arraycopy(bytes, startwritePos, buffer, writePos, count+delta);
			System.arraycopy(bytes, startwritePos+count+delta, buffer, 0, -delta);
			size += count;
			writePos = -delta;
		}
		if (writePos >= capacity){
			writePos = 0;
		}
	}
	
	/**
	 * Gets all stored contents as String.  When the buffer is empty, this returns an empty string.
	 * @param withClear if the buffer should be cleared after the read-operation
	 * @return string readen from buffer
	 */
	synchronized String readString(boolean withClear) {
		// The bytes are decoded with the platform default charset.
		return new String(readBytes(withClear));
	}
	
	/**
	 * Gets all stored contents as bytes.  When the buffer is empty, this returns an empty byte[].
	 * @param withClear: if the buffer should be cleared after the read-operation
	 * @return bytes readen from buffer
	 */
	synchronized byte[] readBytes(boolean withClear) {
		// Returns the shared error array without clearing, even when withClear is set.
		if (buffer == null) 
			return ERROR_BYTES;		
		byte[] stringBytes = null;
		// With no wrap since the last clear, the data starts at index 0 and is size bytes long.
		if (size <= capacity){
			stringBytes = new byte[size];
			System.arraycopy(buffer, 0, stringBytes, 0, size);
		}
		else {
			stringBytes = new byte[capacity];
			// Once wrapped, the oldest byte sits at writePos. For example, with capacity 10 and
			// writePos 2, bytes 2 to 9 are copied first, then bytes 0 and 1.
			int delta = capacity - writePos;
			System.arraycopy(buffer, writePos, stringBytes, 0, delta);
			System.arraycopy(buffer, 0, stringBytes, delta, writePos);			
		}
		if (withClear){
			clear();
		}
		return stringBytes;
	}

	/**
	 * Indicates that we have new contents and resets the appropriate variables to be ready for a new buffering process.
	 */
	synchronized void clear(){
		// The stored bytes are not erased; only the counters are reset.
		writePos = 0;
		size = 0;
	}
	
	/**
	 * Tells if this buffer is empty or not.
	 * @return true if there length is 0.
	 */
	synchronized boolean isEmpty(){
		if (size > 0) 
			return false;
		return true;
	}

    /**
     * Test code of the RingBuffer. 
     */
    public static void main(String[] args) {
    	RingBuffer buffer;
    	
    	// Test 1 clears after each read, so each word prints alone. Test 2 prints TesterDeltaEcho,
    	// Test 3 prints empty brackets, and Test 4 starts with 123456.
    	buffer = RingBuffer.getLargeBuffer();
    	
    	System.out.println("Test 1 ------------------");
    	System.out.println("Add Tester...");
    	buffer.write(new String("Tester").getBytes());
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");
    	
    	System.out.println("Add Delta...");
    	buffer.write(new String("Delta").getBytes());
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");

    	System.out.println("Add Echo...");
    	buffer.write(new String("Echo").getBytes());
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");
    	
    	System.out.println("Test 2 ------------------");
    	System.out.println("Add Tester...");
    	buffer.write(new String("Tester").getBytes());
    	System.out.println("Add Delta...");
    	buffer.write(new String("Delta").getBytes());
    	System.out.println("Add Echo...");
    	buffer.write(new String("Echo").getBytes());
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");

    	System.out.println("Test 3 ------------------");
    	System.out.println("Add null ...");
    	buffer.write((byte[])null);
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");

    	System.out.println("Test 4 ------------------");
    	System.out.println("Add Tester...");
    	buffer.write(new String("Tester123456").getBytes(), 6, 6);
    	System.out.println("Add Delta...");
    	buffer.write(new String("Delta").getBytes());
    	System.out.println("Add Echo...");
    	buffer.write(new String("Echo").getBytes());
    	System.out.println("Buffer: [" + new String(buffer.readBytes(true)) + "]");
    }
}
