/*
 * Estimates the moon phase of a calendar date as one of eight indices. The localized phase names
 * are read from the bundle when the class initializes, and each index maps to one of them.
 * Gregorian leap-year and month-length helpers are also included.
 */
package telvedex;

import java.util.ResourceBundle;

public class MoonCalculation {

    /**
     * Indexed by month 1 to 12, so that d plus the entry gives the zero-based day of a non-leap
     * year: 1 January gives 0 and 1 March gives 59.
     */
    private static final int day_year[] =
    {-1, -1,  30,  58,  89, 119,
       150, 180, 211, 241, 272, 303,
       333};

	private static final String moon_phase_name[] =
	{ResourceBundle.getBundle("telvedex/Bundle").getString("LUNA NUOVA"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("LUNA CRESCENTE"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("PRIMO QUARTO"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("GIBBOSA CRESCENTE"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("LUNA PIENA"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("GIBBOSA CALANTE"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("ULTIMO QUARTO"),
	 ResourceBundle.getBundle("telvedex/Bundle").getString("LUNA CALANTE")};
    
	public int moonPhase (int y, int m, int d)
	{
	/*
	 *  Returns one of 8 values 0, 1, 2, ... 7, the index of the
	 *  moon phase name for the given date.
	 */
		int esarg, es, g, phase;

		// Months outside 0 to 12 fall back to index 0, which, like index 1, holds -1.
		if (m<0 || m>12) m=0;
		esarg = d + day_year[m]; // day of year
		if ((m > 2) && isLeapYearP(y))
			esarg++; // leap year adjustment
		// g is the century number plus one: 1900 gives 20 and 2024 gives 21.
		g = (y/100) + 1;       //   (1900 => 20)
	    es = (11 * (y%19 + 1) + 20 +
		        (8 * g + 5)/25 - 5 -
		        (3 * g/4 - 12))
		        % 30;
		// Java's % keeps the sign of the dividend, so a zero or negative result is shifted up by
		// 30.
		if (es <= 0)
			es = es + 30;
		if ( (es == 25 && ((y%19 + 1) > 11)) || (es == 24))
			es++;
		// The quotient can reach 176/22 = 8; & 7 folds 8 back to 0, so the result always indexes
		// the eight names.
		phase = ((((esarg + es) * 6 + 11) % 177) / 22) & 7;
		return (phase);
	}

    int daysInMonth (int month, int year)
        {
            int days = 31;
    
        switch (month) {
            case 2:           //february
                    days=isLeapYearP(year) ? 29 : 28;
                    break;
            case 4:           //april
            case 6:           //june
            case 9:           //september
            case 11:           //november
                    days = 30;
                    break;
        }
        return (days);
    }
    
	    public boolean isLeapYearP (int y) {	//ritorna true se l'anno è bisestile

        // A year is leap when divisible by 4 and not by 100, unless also divisible by 400: 2000 is
        // leap, 1900 is not.
        return ( ( y%4==0 ) && ((y%400==0) || ((y%100)!=0)) );
    }

	String phaseName(int phase){

	// phase must lie in 0 to 7, the range that moonPhase returns.
	return(moon_phase_name[phase]);
	}

}
