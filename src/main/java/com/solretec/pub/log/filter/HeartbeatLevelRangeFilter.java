/*
 * Applies a log4j level range to HEARTBEAT-family events. decide translates the event's level with
 * getLevel into a standard level and compares it with the LevelRangeFilter minimum and maximum.
 * Only the five HEARTBEAT_* levels translate; anything else becomes 0, which any minimum above 0
 * denies.
 */
package com.solretec.pub.log.filter;

import com.solretec.pub.log.logtools.CattLevel;

import org.apache.log4j.Level;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelRangeFilter;

public class HeartbeatLevelRangeFilter extends LevelRangeFilter {
    public HeartbeatLevelRangeFilter() {
        super();
    }

    /**
     * Maps the event's level onto the standard levels and checks it against
     * the configured range.
     *
     * @see org.apache.log4j.spi.Filter#decide(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    public int decide(LoggingEvent event) {
        Level LevelMin = getLevelMin();
        Level LevelMax = getLevelMax();
        Level eventLevel = event.getLevel();
        // Example: with min INFO and max ERROR, HEARTBEAT_WARN (10023) maps to 30000 and gets
        // NEUTRAL, while HEARTBEAT_DEBUG (10021) maps to 10000 and gets DENY.
        int mappedLevel = getLevel(eventLevel.toInt());
        if (LevelMin != null) {
            if (mappedLevel < LevelMin.toInt()) {
                return Filter.DENY;
            }
        }
        // A set maximum yields only NEUTRAL or DENY; ACCEPT is possible only when acceptOnMatch is
        // true and no maximum is set.
        if (LevelMax != null) {
            if ((LevelMin == null || mappedLevel >= LevelMin.toInt()) && mappedLevel <= LevelMax.toInt()) {
                return Filter.NEUTRAL;
            } else {
                return Filter.DENY;
            }
        }

        if (this.getAcceptOnMatch()) {
            return Filter.ACCEPT;
        } else {
            return Filter.NEUTRAL;
        }
    }

    /**
     * Matches are exact, so a level outside the HEARTBEAT family, such as SQL_INFO or standard
     * INFO, returns the initial 0.
     */
    public int getLevel(int value) {
        int result = 0;
        if (value == CattLevel.HEARTBEAT_INFO_INT) {
            result = Level.INFO_INT;
        } else if (value == CattLevel.HEARTBEAT_WARN_INT) {
            result = Level.WARN_INT;
        } else if (value == CattLevel.HEARTBEAT_ERROR_INT) {
            result = Level.ERROR_INT;
        } else if (value == CattLevel.HEARTBEAT_FATAL_INT) {
            result = Level.FATAL_INT;
        } else if (value == CattLevel.HEARTBEAT_DEBUG_INT) {
            result = Level.DEBUG_INT;
        }
        return result;
    }

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#getAcceptOnMatch()
	 */
	public boolean getAcceptOnMatch() {
		// The accessors delegate to LevelRangeFilter, and decide reads the bounds through them.
		return super.getAcceptOnMatch();
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#getLevelMax()
	 */
	public Level getLevelMax() {
		return super.getLevelMax();
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#getLevelMin()
	 */
	public Level getLevelMin() {
		return super.getLevelMin();
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#setAcceptOnMatch(boolean)
	 */
	public void setAcceptOnMatch(boolean acceptOnMatch) {
		super.setAcceptOnMatch(acceptOnMatch);
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#setLevelMax(org.apache.log4j.Level)
	 */
	public void setLevelMax(Level levelMax) {
		super.setLevelMax(levelMax);
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#setLevelMin(org.apache.log4j.Level)
	 */
	public void setLevelMin(Level levelMin) {
		super.setLevelMin(levelMin);
	}
}
