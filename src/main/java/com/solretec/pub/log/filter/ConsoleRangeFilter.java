/*
 * Filters log4j events by level after translating the program's own levels into the five standard
 * ones, so an ordinary level range can be applied to them. decide asks getLevel for the standard
 * equivalent of the event's level. It then compares that value with the minimum and maximum held
 * by LevelRangeFilter, which it reads through the accessors below. All four custom families (LOG,
 * HEARTBEAT, EXCEPTION, SQL) are translated, and every other level, the standard ones included,
 * becomes 0.
 */
package com.solretec.pub.log.filter;

import com.solretec.pub.log.logtools.CattLevel;

import org.apache.log4j.Level;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * The range bounds and the accept flag live in LevelRangeFilter; this subclass only changes how an
 * event's level is compared with them.
 */
public class ConsoleRangeFilter extends LevelRangeFilter {
    public ConsoleRangeFilter() {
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
        // Comparison uses the translated value, not the event's own int: an event at
        // CattLevel.SQL_WARN (10043) is compared as WARN (30000), and a standard INFO event
        // (20000) is compared as 0.
        int mappedLevel = getLevel(eventLevel.toInt());
        // When a minimum is set, anything below it is denied; an untranslated level, being 0, is
        // denied by any minimum above 0, such as DEBUG (10000).
        if (LevelMin != null) {
            if (mappedLevel < LevelMin.toInt()) {
                return Filter.DENY;
            }
        }
        // A set maximum makes the answer NEUTRAL or DENY only, whatever acceptOnMatch holds.
        // Example: with min INFO and max ERROR, SQL_WARN maps to 30000, which lies inside
        // 20000..40000, so the result is NEUTRAL.
        if (LevelMax != null) {
            if ((LevelMin == null || mappedLevel >= LevelMin.toInt()) && mappedLevel <= LevelMax.toInt()) {
                return Filter.NEUTRAL;
            } else {
                return Filter.DENY;
            }
        }

        // This is reached only with no maximum set, so ACCEPT can come only from here; with
        // neither bound set, every event ends here.
        if (this.getAcceptOnMatch()) {
            return Filter.ACCEPT;
        } else {
            return Filter.NEUTRAL;
        }
    }

    /**
     * Translates a level int into a standard log4j level int by family block, where the five
     * consecutive values of each block run debug, info, warn, error, fatal. A value outside all
     * four blocks returns 0, which covers RUN, LOG, SQL, EXCEPTION, CUSTOM and every standard
     * level.
     */
    public int getLevel(int value) {
        int result = 0;
        // The block tests rely on each CattLevel family taking consecutive ints in debug-to-fatal
        // order, for example 10011 to 10015 for LOG.
        if (value >= CattLevel.LOG_DEBUG_INT && value <= CattLevel.LOG_FATAL_INT) {
            switch (value) {
                case CattLevel.LOG_DEBUG_INT:
                    result = Level.DEBUG_INT;
                    break;
                case CattLevel.LOG_INFO_INT:
                    result = Level.INFO_INT;
                    break;
                case CattLevel.LOG_WARN_INT:
                    result = Level.WARN_INT;
                    break;
                case CattLevel.LOG_ERROR_INT:
                    result = Level.ERROR_INT;
                    break;
                case CattLevel.LOG_FATAL_INT:
                    result = Level.FATAL_INT;
                    break;
                default:
                    result = -1;
                    break;
            }
        } else if (value >= CattLevel.HEARTBEAT_DEBUG_INT && value <= CattLevel.HEARTBEAT_FATAL_INT) {
            switch (value) {
                case CattLevel.HEARTBEAT_DEBUG_INT:
                    result = Level.DEBUG_INT;
                    break;
                case CattLevel.HEARTBEAT_INFO_INT:
                    result = Level.INFO_INT;
                    break;
                case CattLevel.HEARTBEAT_WARN_INT:
                    result = Level.WARN_INT;
                    break;
                case CattLevel.HEARTBEAT_ERROR_INT:
                    result = Level.ERROR_INT;
                    break;
                case CattLevel.HEARTBEAT_FATAL_INT:
                    result = Level.FATAL_INT;
                    break;
                default:
                    result = -1;
                    break;
            }
        } else if (value >= CattLevel.EXCEPTION_DEBUG_INT && value <= CattLevel.EXCEPTION_FATAL_INT) {
            switch (value) {
                case CattLevel.EXCEPTION_DEBUG_INT:
                    result = Level.DEBUG_INT;
                    break;
                case CattLevel.EXCEPTION_INFO_INT:
                    result = Level.INFO_INT;
                    break;
                case CattLevel.EXCEPTION_WARN_INT:
                    result = Level.WARN_INT;
                    break;
                case CattLevel.EXCEPTION_ERROR_INT:
                    result = Level.ERROR_INT;
                    break;
                case CattLevel.EXCEPTION_FATAL_INT:
                    result = Level.FATAL_INT;
                    break;
                default:
                    result = -1;
                    break;
            }
        } else if (value >= CattLevel.SQL_DEBUG_INT && value <= CattLevel.SQL_FATAL_INT) {
            switch (value) {
            case CattLevel.SQL_DEBUG_INT:
                result = Level.DEBUG_INT;
                break;
            case CattLevel.SQL_INFO_INT:
                result = Level.INFO_INT;
                break;
            case CattLevel.SQL_WARN_INT:
                result = Level.WARN_INT;
                break;
            case CattLevel.SQL_ERROR_INT:
                result = Level.ERROR_INT;
                break;
            case CattLevel.SQL_FATAL_INT:
                result = Level.FATAL_INT;
                break;
            default:
                result = -1;
                break;
        }
    	}
        // The result is still 0 when no block matched.
        return result;
    }

	/* (non-Javadoc)
	 * @see org.apache.log4j.varia.LevelRangeFilter#getAcceptOnMatch()
	 */
	public boolean getAcceptOnMatch() {
		// These accessors only delegate to LevelRangeFilter. decide reads the bounds and the flag
		// through them, so an override in a subclass changes what decide compares against.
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
