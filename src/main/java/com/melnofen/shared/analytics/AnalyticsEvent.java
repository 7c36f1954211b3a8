/*
 * Carries one analytics record: its session id, an event key, a timestamp, a sequence number, an
 * ordered map of extra data and a type code from AnalyticsConstants. The constructor sets
 * everything except the database id. After construction, only the metadata and the database id can
 * be changed. equals and hashCode compare the event's content but leave out the database id, so
 * two events with the same content and different ids are equal.
 */
package com.melnofen.shared.analytics;

import com.melnofen.shared.util.OrderedHashMap;

/**
 * Defines events created by using one of the analytics logging methods
 */
public class AnalyticsEvent {

    /**
     * The constructor does not set this, so it holds the long default 0 until setDatabaseId is
     * called.
     */
    private long _databaseId;
    private String _sessionId;
    private String _key;
    private long _eventTime;
    private int _sequenceNumber;
    private OrderedHashMap _metadata;
    private int _eventType;

    public AnalyticsEvent(String sessionId, String key, long eventTime, int sequenceNumber, OrderedHashMap metadata, int eventType) {
        _sessionId = sessionId;
        _key = key;
        _eventTime = eventTime;
        _sequenceNumber = sequenceNumber;
        _metadata = metadata;
        _eventType = eventType;
    }

    public String getSessionId() {
        return _sessionId;
    }

    public String getKey() {
        return _key;
    }

    public long getEventTime() {
        return _eventTime;
    }

    public int getSequenceNumber() {
        return _sequenceNumber;
    }

    /**
     * Replacing the metadata changes both equals and hashCode, so an event held in a hash-based
     * set or map as a key should not be changed.
     */
    public void setMetadata(OrderedHashMap metadata) {
        _metadata = metadata;
    }

    public OrderedHashMap getMetadata() {
        return _metadata;
    }

    public int getEventType() {
        return _eventType;
    }

    public long getDatabaseId() {
        return _databaseId;
    }

    public void setDatabaseId(long newId) {
        _databaseId = newId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AnalyticsEvent)) return false;

        AnalyticsEvent that = (AnalyticsEvent) o;

        if (_eventTime != that._eventTime) return false;
        if (_eventType != that._eventType) return false;
        if (_sequenceNumber != that._sequenceNumber) return false;
        if (_key != null ? !_key.equals(that._key) : that._key != null) return false;
        if (_metadata != null ? !_metadata.equals(that._metadata) : that._metadata != null) return false;
        if (_sessionId != null ? !_sessionId.equals(that._sessionId) : that._sessionId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = _sessionId != null ? _sessionId.hashCode() : 0;
        result = 31 * result + (_key != null ? _key.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, the same mix
        // Long.hashCode uses. For example, a time of 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (_eventTime ^ (_eventTime >>> 32));
        result = 31 * result + _sequenceNumber;
        result = 31 * result + (_metadata != null ? _metadata.hashCode() : 0);
        result = 31 * result + _eventType;
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("AnalyticsEvent");
        sb.append("{_databaseId=").append(_databaseId);
        sb.append(", _sessionId='").append(_sessionId).append('\'');
        sb.append(", _key='").append(_key).append('\'');
        sb.append(", _eventTime=").append(_eventTime);
        sb.append(", _sequenceNumber=").append(_sequenceNumber);
        sb.append(", _metadata=").append(_metadata);
        sb.append(", _eventType=").append(_eventType);
        sb.append('}');
        return sb.toString();
    }

}
