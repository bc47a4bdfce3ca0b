package com.calterex.ixteno;

import com.calterex.internal.mesh_le.ByteUtils;

/**
 * Holds the raw bytes of one action parameter. The value is a single item, a run of fixed-size
 * items, or an encoded sensor value.
 */
public class ActionParameter 
{
    private byte[]          valueBytes;
    private boolean         sensorFlag;
    private int             itemSize;
    private int             itemCount;

    /**
     * Action parameter constructor.
     * 
     * @param parameterValue	The (byte array) value of the parameter.
     * @param isSensorValue		Whether the value holds an encoded sensor value.
     */
    ActionParameter(final byte[] parameterValue, boolean isSensorValue)
    {
    	// The array is stored without a copy, so later writes by the caller show through. A null
    	// array throws NullPointerException at .length below.
    	this.valueBytes = parameterValue;
    	this.sensorFlag = isSensorValue;
        // In the single-value form the whole array counts as one item.
        this.itemSize   = parameterValue.length;
        this.itemCount  = 1;
    }

    /**
     * Action parameter constructor for a value made of several items.
     * 
     * @param parameterValue	The (byte array) value of the parameter.
     * @param itemSize			The size in bytes of each item.
     * @param numItems			The number of items.
     */
    ActionParameter(byte[] parameterValue, int itemSize, int numItems)
    {
    	this.valueBytes = parameterValue;
    	// Multi-item values are never sensor values.
    	this.sensorFlag = false;
        this.itemSize   = itemSize;
        this.itemCount  = numItems;
    }
    
    /**
     * Get the value of the parameter as a byte array.
     * 
     * @return The parameter value.
     */
    public byte[]  getByteArrayValue()
    {
        // A copy is returned so callers cannot change the stored bytes.
        return valueBytes.clone();
    }
    
    /**
     * Get the value of the parameter as an Integer.
     * 
     * @return The int parameter value.
     * @throws IllegalArgumentException if the length of the parameter value does not fit into 32 bits.
     */
    public int getIntValue()
    {
    	if (sensorFlag)
    	{
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
    	}
    	
    	// A value of up to 4 bytes can be read as an int. For example, a 2-byte value passes this
    	// check.
    	if (valueBytes.length > 4)
    	{
            throw new IllegalArgumentException("Value is too large for int.");
    	}
    	
    	return ByteUtils.readInt(valueBytes, 0, valueBytes.length, true);
    }
    
    /**
     * Get the value of the parameter as a long.
     * 
     * @return The long parameter value.
     * @throws IllegalArgumentException if the length of the parameter value does not fit into 64 bits.
     */
    public long getLongValue()
    {
    	if (sensorFlag)
    	{
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
    	}
    	
    	if (valueBytes.length > 8)
    	{
            throw new IllegalArgumentException("Value is too large for long.");
    	}
    	
    	return ByteUtils.readLong(valueBytes, 0, valueBytes.length, true);
    }
    
    /**
     * Get the value of the parameter as an array of Integers.
     * 
     * @return The int values.
     * @throws IllegalArgumentException if the length of any of the parameter values does not fit into 32 bits.
     */
    public int[] getIntArray()
    {
    	if (sensorFlag)
    	{
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
    	}
    	
    	// Only the item size is checked here, not the total length. With itemSize 2 and three
    	// items, the items are read at offsets 0, 2 and 4, so 6 bytes are needed.
    	if (itemSize > 4)
    	{
            throw new IllegalArgumentException("Values are too large for int.");
    	}
    	
    	int values[] = new int[itemCount];
    	int offset = 0;
    	
    	for (int i = 0 ; i < itemCount ; i++)
    	{
        	values[i] = ByteUtils.readInt(valueBytes, offset, itemSize, true);
    		offset += itemSize;
    	}
    	
    	return values;
    }
    
    /**
     * Get the value of the parameter as an array of longs.
     * 
     * @return The long values.
     * @throws IllegalArgumentException if the length of any of the parameter values does not fit into 64 bits.
     */
    public long[] getLongArray()
    {
    	if (sensorFlag)
    	{
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
    	}
    	
    	// Each item may be up to 8 bytes. The offsets advance by itemSize, as in getIntArray.
    	if (itemSize > 8)
    	{
            throw new IllegalArgumentException("Values are too large for long.");
    	}
    	
    	long values[] = new long[itemCount];
    	int  offset   = 0;
    	
    	for (int i = 0 ; i < itemCount ; i++)
    	{
        	values[i] = ByteUtils.readLong(valueBytes, offset, itemSize, true);
    		offset += itemSize;
    	}
    	
    	return values;
    }
    
    /**
     * Get the value of the parameter as a SensorValue.
     * 
     * @return The sensor value object.
     * @throws IllegalArgumentException if the parameter is not a sensor value or its data has an illegal length.
     */
    public SensorValue getSensorValue()
    {
    	SensorValue ret = null;
    	
    	if (sensorFlag)
    	{
       		// This check rejects values shorter than 3 bytes: the 2-byte type and at least one
       		// value byte.
       		if (3 > valueBytes.length)
       		{
       			throw new IllegalArgumentException("Sensor parameter value data has illegal length.");
       		}
       		
       		/* Extract sensor type from the first two bytes */
       		int typeIndex = ByteUtils.readInt(valueBytes, 0, 2, true);
       		
       		// A type index of values().length or more throws ArrayIndexOutOfBoundsException.
       		ret = new SensorValue(SensorValue.SensorType.values()[typeIndex]);
       		
       		// The number of bytes copied is set by the sensor type, not by the length of the
       		// stored array. The value follows the 2 type bytes.
       		int valueSize = ret.getEncodedValueSize();
       		
       		ret.setEncodedValue(ByteUtils.copyBytes(valueBytes, 2, valueSize, false));
    	}
    	else
    	{
    		throw new IllegalArgumentException("Not a sensor value.");
    	}
    	
    	return ret;
    }
}
