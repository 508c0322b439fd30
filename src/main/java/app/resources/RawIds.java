/*
 * Names nineteen fixed int identifiers in one unbroken run, from amiri_regular at 2131623936 to
 * umaps at 2131623954, so umaps - amiri_regular = 18 and a loop between those bounds meets each
 * declared value exactly once.
 */
package app.resources;

public final class RawIds {

	public static final int amiri_regular=2131623936;
	public static final int arimo=2131623937;
	public static final int arimob=2131623938;
	public static final int arimobi=2131623939;
	public static final int arimoi=2131623940;
	public static final int cmaps=2131623941;
	public static final int cmyk_rgb=2131623942;
	public static final int cousine=2131623943;
	public static final int cousineb=2131623944;
	public static final int cousinebi=2131623945;
	public static final int cousinei=2131623946;
	public static final int droidsanschinese=2131623947;
	public static final int rdf013=2131623948;
	public static final int symbol=2131623949;
	public static final int texgy=2131623950;
	public static final int texgyb=2131623951;
	public static final int texgybi=2131623952;
	public static final int texgyi=2131623953;
	public static final int umaps=2131623954;
}
