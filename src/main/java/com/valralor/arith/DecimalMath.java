package com.valralor.arith;

import com.valralor.numeric.Gamma;
import com.valralor.a.series.ArcsineSeries;
import com.valralor.a.series.ArctangentSeries;
import com.valralor.a.series.CosineSeries;
import com.valralor.a.series.ExponentialSeries;
import com.valralor.a.series.SineSeries;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Random;

import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.TEN;
import static java.math.BigDecimal.ZERO;

/**
 * High-precision functions used by the calculator. Results are rounded to the
 * given MathContext; intermediate results use a few guard digits.
 */
public class DecimalMath {

	public static final BigDecimal E = new BigDecimal("2.71828182845904523536028747135266249775724709369995957496696762772407663035354759457138217852516642742746639193200305992181741359662904357290033429526059563073813232862794349076323382988075319525101901157383418793070215408914993488416750924476146066808226480016847741185374234544243710753907774499206955170276183860626133138458300075204493382656029760673711320070932870912744374704723069697720931014169283681902551510865746377211125238978442505695369677078544996996794686445490598793163688923009879312773617821542499922957635148220826989519366803318252886939849646510582093923982948879332036250944311730123819706841614039701983767932068328237646480429531180232878250981945581530175671736133206981125099618188159304169035159888851934580727386673858942287922849989208680582574927961048419844436346324496848756023362482704197862320900216099023530436994184914631409343173814364054625315209618369088870701676839642437814059271456354906130310720851038375051011574770417189861068739696552126715468895703503540212340784981933432106817012100562788023519303322474501585390473041995777709350366041699732972508868769664035557071622684471625607988265178713419512466520103059212366771943252786753985589448969709640975");
	public static final BigDecimal PI = new BigDecimal("3.14159265358979323846264338327950288419716939937510582097494459230781640628620899862803482534211706798214808651328230664709384460955058223172535940812848111745028410270193852110555964462294895493038196442881097566593344612847564823378678316527120190914564856692346034861045432664821339360726024914127372458700660631558817488152092096282925409171536436789259036001133053054882046652138414695194151160943305727036575959195309218611738193261179310511854807446237996274956735188575272489122793818301194912983367336244065664308602139494639522473719070217986094370277053921717629317675238467481846766940513200056812714526356082778577134275778960917363717872146844090122495343014654958537105079227968925892354201995611212902196086403441815981362977477130996051870721134999999837297804995105973173281609631859502445945534690830264252230825334468503526193118817101000313783875288658753320838142061717766914730359825349042875546873115956286388235378759375195778185778053217122680661300192787661119590921642019893809525720106548586327886593615338182796823030195203530185296899577362259941389124972177528347913151557485724245415069595082953311686172785588907509838175463746493931925506040092770167113900984882401286");
	public static final BigDecimal TAU = new BigDecimal("6.28318530717958647692528676655900576839433879875021164194988918461563281257241799725606965068423413596429617302656461329418768921910116446345071881625696223490056820540387704221111928924589790986076392885762195133186689225695129646757356633054240381829129713384692069722090865329642678721452049828254744917401321263117634976304184192565850818343072873578518072002266106109764093304276829390388302321886611454073151918390618437223476386522358621023709614892475992549913470377150544978245587636602389825966734672488131328617204278989279044947438140435972188740554107843435258635350476934963693533881026400113625429052712165557154268551557921834727435744293688180244990686029309917074210158455937851784708403991222425804392172806883631962725954954261992103741442269999999674595609990211946346563219263719004891891069381660528504461650668937007052386237634202000627567750577317506641676284123435533829460719650698085751093746231912572776470757518750391556371556106434245361322600385575322239181843284039787619051440213097172655773187230676365593646060390407060370593799154724519882778249944355056695826303114971448490830139190165906623372345571177815019676350927492987863851012080185540334227801969764802572");
	public static final BigDecimal HALF_PI = new BigDecimal("1.57079632679489661923132169163975144209858469968755291048747229615390820314310449931401741267105853399107404325664115332354692230477529111586267970406424055872514205135096926055277982231147447746519098221440548783296672306423782411689339158263560095457282428346173017430522716332410669680363012457063686229350330315779408744076046048141462704585768218394629518000566526527441023326069207347597075580471652863518287979597654609305869096630589655255927403723118998137478367594287636244561396909150597456491683668122032832154301069747319761236859535108993047185138526960858814658837619233740923383470256600028406357263178041389288567137889480458681858936073422045061247671507327479268552539613984462946177100997805606451098043201720907990681488738565498025935360567499999918648902497552986586640804815929751222972767345415132126115412667234251763096559408550500156891937644329376660419071030858883457365179912674521437773436557978143194117689379687597889092889026608561340330650096393830559795460821009946904762860053274293163943296807669091398411515097601765092648449788681129970694562486088764173956575778742862122707534797541476655843086392794453754919087731873246965962753020046385083556950492441200643");
	public static final BigDecimal THREE_HALF_PI = new BigDecimal("4.71238898038468985769396507491925432629575409906265873146241688846172460942931349794205223801317560197322212976992345997064076691432587334758803911219272167617542615405290778165833946693442343239557294664321646349890016919271347235068017474790680286371847285038519052291568148997232009041089037371191058688050990947338226232228138144424388113757304655183888554001699579582323069978207622042791226741414958590554863938792963827917607289891768965767782211169356994412435102782862908733684190727451792369475051004366098496462903209241959283710578605326979141555415580882576443976512857701222770150410769800085219071789534124167865701413668441376045576808220266135183743014521982437805657618841953388838531302993416819353294129605162723972044466215696494077806081702499999755946707492658959759922414447789253668918302036245396378346238001702755289289678225651500470675812932988129981257213092576650372095539738023564313320309673934429582353068139062793667278667079825684020991950289181491679386382463029840714288580159822879491829890423007274195234545292805295277945349366043389912083687458266292521869727336228586368122604392624429967529259178383361264757263195619740897888259060139155250670851477323601929");
	public static final BigDecimal LN_10 = new BigDecimal("2.3025850929940456840179914546843642076011014886287729760333279009675726096773524802359972050895982983419677840422862486334095254650828067566662873690987816894829072083255546808437998948262331985283935053089653777326288461633662222876982198867465436674744042432743651550489343149393914796194044002221051017141748003688084012647080685567743216228355220114804663715659121373450747856947683463616792101806445070648000277502684916746550586856935673420670581136429224554405758925724208241314695689016758940256776311356919292033376587141660230105703089634572075440370847469940168269282808481184289314848524949");
	public static final BigDecimal LOG10_E = new BigDecimal("0.434294481903251827651128918916605082294397005803666566114453783165864649208870774729224949338431748318706106744766303733641679287158963906569221064662812265852127086568670329593370869658826688331163607738490514284434866676864658608513556148212348765343543435731725383562228139560304864665236609553937735617632343191671099141159789496299351245793492635765546907767108241915047991098967490010327753765357027008732855095173144067469795189951359408804042393151886810840254465408979702986328682876262414401345704354613292060071260510402836712595484628770786199899232674843990234817153593455107947549255248");
	public static final BigDecimal SQRT_2_PI = new BigDecimal("2.506628274631000502415765284811045253006986740609938316629923576342293654607841974946595838378057266116009972665203879644866323618126736180957855655966147931913435480458123731137327804313019938802647150234465504898425802329413862779668683613033675823844181156078490095600041375150275291651461225843861864920699060926664091188015739697252377702538748247848633488642597506589513095738763427251926880402028571859249736308099784525385500999641019298258645588137169634674801528974523304735834747756198960891889314977186485484804693652160029795239196018238091657904112979752977128848801667547005586301968241");
	public static final BigDecimal SQRT_2_OVER_PI = new BigDecimal("0.797884560802865355879892119868763736951717262329869315331851659341315851798603677002504667814613872860605117725270365371021983909111674485992425461251015412690541165440998635129032691615061194507285464167339186956543405998372838126912065617866777213409307305593433738683909542354424130650750738266957501120848111409768516360964635807545609994352677150727985678280637386567389543509716479550108895855522310140825407939344970094675207629627847802601129352046712611140171401453282200031443127907155646246821905218138538178489134491109344211487857830513470218607701361566367039613103929374876379960331920");
	public static final BigDecimal TWO = new BigDecimal("2");
	public static final BigDecimal THREE = new BigDecimal("3");
	public static final BigDecimal FOUR = new BigDecimal("4");
	public static final BigDecimal HALF = new BigDecimal("0.5");

	/**
	 * Angle, sine and cosine at the multiples of pi/2 from 0 to 2pi
	 */
	private static final BigDecimal[][] TRIG_TABLE =
			{
					{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ONE},
					{HALF_PI, BigDecimal.ONE, BigDecimal.ZERO},
					{PI, BigDecimal.ZERO, BigDecimal.ONE.negate()},
					{THREE_HALF_PI, BigDecimal.ONE.negate(), BigDecimal.ZERO},
					{TAU, BigDecimal.ZERO, BigDecimal.ONE}
			};

	private static final BigDecimal DIGIT_LIMIT = new BigDecimal("100000000");
	/**
	 * Computed once when the class loads, at 100 significant digits.
	 */
	private static final BigDecimal E_TO_10_POW_8 = E.pow(DIGIT_LIMIT.intValue(), new MathContext(100, RoundingMode.HALF_EVEN)); // used by exp() for large integer parts

	/**
	 * Returns the absolute value of floorLog10(operand).
	 * @param operand the operand number
	 * @return the absolute value of the computed floor of the base 10 logarithm
	 */
	public static int absFloorLog10(final BigDecimal operand){
		// 0.001 gives 3 and 12345 gives 4; callers add it as extra digits.
		return Math.abs(floorLog10(operand));
	}

	public static BigDecimal randomDecimal(final int digitCount, final Random random) {
		// The bit count is log2(10^digitCount) truncated, plus one: 3 digits give 10 bits, values 0
		// to 1023, of which those below 1000 are kept; 0 digits give 0, and a negative count makes
		// the BigInteger constructor throw IllegalArgumentException.
		MathContext mcHigh = new MathContext(10, RoundingMode.HALF_UP);
		// Compute approximate number of binary digits needed
		final int digitCountBinary = logBase(ONE.movePointRight(digitCount), TWO, mcHigh).intValue();
		// Get new random integer with enough bits, below 10^digitCount
		BigInteger digits;
		do {
			digits = new BigInteger(digitCountBinary + 1, random);
		} while (digits.compareTo(BigInteger.TEN.pow(digitCount)) >= 0);
		// The digits are padded after the point, so 42 of 3 digits gives 0.042.
		return new BigDecimal(digits, digitCount);
	}

	public static BigDecimal roundToScale(BigDecimal operand, final int newScale,
																				final RoundingMode roundingMode){
		// Only lowers the scale; no trailing zeros are ever added.
		if(newScale < operand.scale()){
			return operand.setScale(newScale, roundingMode);
		}
		return operand;
	}

	public static BigDecimal snapToInteger(final BigDecimal operand, final BigDecimal tolerance){
		// Zero comes back as BigDecimal.ZERO, without any scale.
		if(operand.signum() == 0){
			return BigDecimal.ZERO;
		}
		if(tolerance != null && operand.scale() > 0){ // If there are fractional digits
			final BigDecimal roundedOperand = roundToScale(operand, 0, RoundingMode.HALF_UP);
			// Values that round to zero are never snapped, so 0.0000001 keeps its digits whatever
			// the tolerance.
			if(roundedOperand.signum() != 0){ // It isn't zero
				final BigDecimal difference = operand.subtract(roundedOperand).abs();
				// Snaps only for a nonzero gap within tolerance: 2.9999999 with 1e-6 gives 3,
				// while 3.000 keeps its scale.
				if(difference.signum() != 0 && difference.compareTo(tolerance) <= 0){
					return roundedOperand;
				}
			}
		}

		return operand;
	}

	/**
	 * Returns log10(value) / log10(base), that is the logarithm of the first operand
	 * to the base given by the second operand.
	 */
	public static BigDecimal logBase(final BigDecimal value, final BigDecimal base,
																	 final MathContext mathContext) {

		// The second operand is zero
		if (base.signum() == 0) {
			// A zero second operand gives 0 unless the first is zero too.
			if(value.signum() == 0)
				throw new ArithmeticException("Undefined");
			return ZERO;
		}

		// The first operand is exactly one
		if (value.compareTo(ONE) == 0) {
			if (base.compareTo(ONE) == 0) {
				throw new ArithmeticException("Undefined");
			} else if (base.signum() < 0) {
				// With a first operand of one the result is 0 for any second operand but one;
				// negatives return here because log10 of them throws "Imaginary".
				return ZERO;
			}
		} else if (base.compareTo(ONE) == 0) {
			throw new ArithmeticException("Overflow"); // division by log10(1) = 0
		} else if (base.compareTo(value) == 0) return ONE; // Result is 1 when both operands are equal
		else if (base.compareTo(TEN) == 0) return log10(value, mathContext);

		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);

		// Change of base using base-10 logarithms
		final BigDecimal numerator = DecimalMath.log10(value, undergirdMathContext);
		final BigDecimal denominator = DecimalMath.log10(base, undergirdMathContext);

		// Result is log10(first) / log10(second), the first operand's logarithm in the second's
		// base: logBase(1000, 2) ≈ 9.97.
		return numerator.divide(denominator, mathContext);
	}


	/**
	 * Returns x - (trunc(x / y) * y). With a tolerance, the quotient, the product and the result
	 * are each snapped to the nearest integer when they lie within the tolerance of it. Without a
	 * tolerance, x.remainder(y) is returned.
	 * @param x the first value
	 * @param y the second value
	 * @param mathContext the math context
	 * @param tolerance the tolerance represents the maximum acceptable difference from integer result
	 * @return x - (trunc(x / y) * y)
	 */
	public static BigDecimal remainderNear(final BigDecimal x, final BigDecimal y,
																				 final MathContext mathContext, final BigDecimal tolerance){
		// Check to make sure everything is kosher... don't want any silly situations
		final int compareResult = x.abs().compareTo(y.abs()); // compare the absolute values of x and y
		if(y.signum() == 0){
			throw new ArithmeticException("Undefined");
		}
		// Equal magnitudes return zero whatever the signs: -5 and 5 give 0.
		if(compareResult == 0){
			return ZERO;
		}
		if(compareResult < 0) { // if abs(x) is less than abs(y), the result is x
			return x.round(mathContext);
		}
		if(tolerance == null) {	// No tolerance, so just use remainder()
			// BigDecimal.remainder truncates, so the result takes x's sign: -7 and 3 give -1.
			return x.remainder(y, mathContext);
		}
		else {
			/* The quotient is computed with extra digits depending on the magnitudes of x and y */
			final MathContext quotientMathContext =
					guardedContext(Math.max(absFloorLog10(x) + absFloorLog10(y), mathContext.getPrecision()), RoundingMode.HALF_UP);

			// The quotient context holds its integer part: x = 1e20, y = 3e-5 give max(25,
			// precision) + 6 digits. Snapping first lets 2.9999999 with tolerance 1e-6 count as 3.
			final BigDecimal quotient = truncate(snapToInteger(x.divide(y, quotientMathContext), tolerance));
			return snapToInteger(x.subtract(snapToInteger(quotient.multiply(y), tolerance)), tolerance).round(mathContext);
		}
	}

	public static BigDecimal arcsin(final BigDecimal x, final MathContext mathContext) {

		if(x.signum() == 0) {
			return ZERO;
		}
		else if(x.signum() < 0) {
			return arcsin(x.abs(), mathContext).negate();
		}
		else if(x.compareTo(ONE) == 0) {
			return HALF_PI.round(mathContext);
		}
		else if(x.compareTo(ONE) > 0) {
			throw new ArithmeticException("Imaginary");
		}
		else if(x.compareTo(new BigDecimal("0.707107")) >= 0) { // Near one, use arcsin(x) = arccos(sqrt(1 - x^2))
			final MathContext undergirdMC = guardedContext(mathContext, RoundingMode.HALF_EVEN);

			final BigDecimal xSquared = x.multiply(x);
			// 0.707107 is just above sqrt(1/2) ≈ 0.7071068, so sqrt(1 - x^2) falls below it;
			// arccos then calls arcsin on that smaller value, which takes the series path, ending
			// the recursion after one round.
			final BigDecimal remainingRoot = sqrt(BigDecimal.ONE.subtract(xSquared), undergirdMC);
			return arccos(remainingRoot, mathContext);
		}
		return ArcsineSeries.PLAIN.evaluate(x, mathContext);
	}

	/**
	 * Find the sine of x, using pre-determined values where this makes things simpler
	 * @param x the value
	 * @param mathContext the precision to which we will round the result
	 * @param tolerance acceptable difference from the tabulated angles for which exact values are returned
	 * @return the sine of x
	 */
	public static BigDecimal sin(final BigDecimal x, final MathContext mathContext, final BigDecimal tolerance){
		if(x.signum() == 0){
			return BigDecimal.ZERO;
		}

		BigDecimal testOperand = x;

		// remainder keeps x's sign, so the reduced value lies in (-2pi, 2pi); exactly 2pi is left
		// as is and matches the table.
		if(testOperand.abs().compareTo(TAU) > 0){ // Reduce the operand to one full revolution
			testOperand = testOperand.remainder(TAU);
		}

		if(tolerance != null) {
			// Rows hold angle, sine, cosine at 0, pi/2, pi, 3pi/2 and 2pi; |x| within tolerance of
			// an angle returns the exact table value, the first matching row winning.
			for (int i = 0; i < TRIG_TABLE.length; i++) {
				if (testOperand.abs().subtract(TRIG_TABLE[i][0]).abs().compareTo(tolerance) <= 0) {
					// Sine is odd, so x's sign is put back.
					if (testOperand.signum() >= 0) {
						return TRIG_TABLE[i][1];
					}
					return TRIG_TABLE[i][1].negate();
				}
			}
		}

		return SineSeries.PLAIN.evaluate(testOperand, mathContext);
	}

	public static MathContext guardedContext(final int knownDigits, final RoundingMode roundingMode) {
		// Six guard digits: 20 requested gives 26. Nested calls add six more at each level.
		return new MathContext(knownDigits + 6, roundingMode);
	}

	public static MathContext guardedContext(final MathContext knownPrecision, final RoundingMode roundingMode) {
		return guardedContext(knownPrecision.getPrecision(), roundingMode);
	}

	public static void checkIterations(int iterationCount) {
		checkLimit(iterationCount, 1000);
	}

	public static void checkLimit(int iterationCount, final int maxIterations) {
		// A count equal to the limit still passes; only counts above it throw.
		if(iterationCount > maxIterations) throw new ArithmeticException("Overflow");
	}

	/**
	 * Finds and returns the floor of the base 10 logarithm of the operand.
	 * @param operand the operand number
	 * @return the floor of the base 10 logarithm of the operand or, in the case of a zero operand, zero
	 */
	public static int floorLog10(final BigDecimal operand){
		// A zero operand yields 0, not an error.
		if(operand.signum() == 0){
			return 0;
		}
		// 0.05 gives -2 and 999 gives 2.
		return integerDigits(operand) - 1;
	}

	/**
	 * Raises base to the power of exponent.
	 *
	 * @param base the base
	 * @param exponent the exponent
	 * @param mathContext the math context
	 * @return base raised to the power of exponent
	 */
	public static BigDecimal power(final BigDecimal base, final BigDecimal exponent, final MathContext mathContext) {
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);

		// 0^0 throws "Undefined", negative exponents "Overflow", positive ones give 0.
		if(base.signum() == 0){
			if (exponent.signum() == 0)
				throw new ArithmeticException("Undefined");
			else if (exponent.signum() < 0)
				throw new ArithmeticException("Overflow");
			return BigDecimal.ZERO;
		}

		// Handle very simple cases first
		if(exponent.signum() == 0){
			return BigDecimal.ONE;
		}
		else if(base.compareTo(ONE) == 0){
			return BigDecimal.ONE;
		}
		else if(exponent.compareTo(BigDecimal.ONE) == 0){
			return base.round(mathContext);
		}
		// Also handle case to compute the square root more efficiently than two logarithms
		else if(exponent.compareTo(HALF) == 0){
			// This precedes the sign check, so a negative base throws "Imaginary" from sqrt.
			return sqrt(base, mathContext);
		}
		else if(base.signum() < 0){
			// A negative base needs an integer exponent; odd exponents negate: (-2)^3 = -(2^3) =
			// -8.
			if(!isInteger(exponent))
				throw new ArithmeticException("Imaginary");
			BigDecimal result = power(base.negate(), exponent, undergirdMathContext);
			if(exponent.remainder(TWO, undergirdMathContext).signum() != 0){
				result = result.negate();
			}
			return result.round(mathContext);
		}
		else {
			// Positive bases use exp(exponent · ln(base)).
			return exp(exponent.multiply(ln(base, undergirdMathContext), undergirdMathContext), mathContext);
		}
	}

	public static BigDecimal floorRemainderNear(final BigDecimal x, final BigDecimal y,
																							 final MathContext mathContext, final BigDecimal tolerance){

		// Check to make sure everything is kosher... don't want any silly situations
		if(y.signum() == 0){
			throw new ArithmeticException("Undefined");
		}
		// Only exact equality returns here; x = -y goes through the general path and also gives
		// zero.
		if(x.compareTo(y) == 0){
			return ZERO;
		}
		if((x.signum() == y.signum()) && (x.abs().compareTo(y.abs()) < 0)) { // if operands have the same sign and abs(x) is less than abs(y), the result is x
			return x.round(mathContext);
		}

  			/* The quotient is computed with extra digits depending on the magnitudes of x and y */
		final MathContext quotientMathContext =
				 guardedContext(Math.max(absFloorLog10(x) + absFloorLog10(y), mathContext.getPrecision()), RoundingMode.HALF_UP);

		BigDecimal quotient = x.divide(y, quotientMathContext);

		if(tolerance != null){ // There is a tolerance
			quotient = snapToInteger(quotient, tolerance);
		}

		// FLOOR makes the result take y's sign: x = -7, y = 3 gives floor(-2.33) = -3 and -7 -
		// (-9) = 2.
		BigDecimal floored = quotient.setScale(0, RoundingMode.FLOOR);
		floored = floored.multiply(y);
		if(tolerance != null){
			floored = snapToInteger(floored, tolerance);
		}

		BigDecimal result = x.subtract(floored);
		if(tolerance != null){
			result = snapToInteger(result, tolerance);
		}

		return result.round(mathContext);
	}

	public static BigDecimal arccos(final BigDecimal x, final MathContext mathContext) {
		final int workingPrecision = mathContext.getPrecision();
		if(x.signum() == 0)
		{
			return HALF_PI.round(mathContext);
		}
		else if(x.compareTo(ONE) == 0)
		{
			return ZERO;
		}
		else if(x.compareTo(ONE.negate()) == 0)
		{
			return PI.round(mathContext);
		}
		else if(x.abs().compareTo(ONE) > 0){
			throw new ArithmeticException("Imaginary");
		}
		else {
			int floorErrorLog10;
			if(x.signum() > 0) { // We have to determine how much the final result will be affected by error in intermediate results
				// Near one, pi/2 - arcsin(x) cancels leading digits, so one digit is added per
				// leading zero of 1 - x; x = 0.9999 adds 4 on top of the six guard digits.
				BigDecimal errorTest = ONE.subtract(x);

				// Extra digits: the absolute floor of the base 10 logarithm of (1 - x)
				floorErrorLog10 = absFloorLog10(errorTest);
			}
			else {
				// For negative x the difference exceeds pi/2 and does not cancel.
				floorErrorLog10 = 0;
			}

			final MathContext undergirdMathContext = guardedContext(workingPrecision + floorErrorLog10, RoundingMode.HALF_UP);
			return (HALF_PI.subtract(arcsin(x, undergirdMathContext), mathContext));
		}
	}

	/**
	 * Find the cosine of x, using pre-determined values where this makes things simpler
	 * @param x the value
	 * @param mathContext the precision to which we will round the result
	 * @param tolerance acceptable difference from the tabulated angles for which exact values are returned
	 * @return the cosine of x
	 */
	public static BigDecimal cos(final BigDecimal x, final MathContext mathContext, final BigDecimal tolerance){
		if(x.signum() == 0){
			return BigDecimal.ONE;
		}

		BigDecimal testOperand = x;

		if(testOperand.abs().compareTo(TAU) > 0){ // If the operand is greater than 2pi, we can remainder() it
			testOperand = testOperand.remainder(TAU); // Since 2pi radians are associated with one full revolution around the unit circle
		}

		if(tolerance != null) {
			for (int i = 0; i < TRIG_TABLE.length; i++) {
				if (testOperand.abs().subtract(TRIG_TABLE[i][0]).abs().compareTo(tolerance) <= 0) {
					// Cosine is even, so the row's value serves either sign.
					return TRIG_TABLE[i][2];
				}
			}
		}

		return CosineSeries.PLAIN.evaluate(testOperand, mathContext);
	}

	public static int integerDigits(final BigDecimal operand) {
		if(operand.signum() == 0){
			return 0;
		}
		// Digits left of the point, negative for leading zeros after it: 123.4 gives 3, 0.05 gives
		// -1, 1.2E+5 gives 6.
		return operand.precision() - operand.scale();
	}

	public static BigDecimal root(final BigDecimal radicand, final BigDecimal index, final MathContext mathContext) {

		if(index.signum() == 0){
			throw new ArithmeticException("Undefined");
		}

		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);

		// Index 2 gives exactly 0.5 and reaches sqrt; a negative radicand passes only when 1/index
		// is whole, as for index 1 or 0.5.
		return power(radicand, ONE.divide(index, undergirdMathContext), mathContext);
	}

	public static BigDecimal arctan(final BigDecimal x, final MathContext mathContext) {
		if(x.signum() < 0)
			return arctan(x.abs(), mathContext).negate();
		else if(x.signum() == 0)
			return BigDecimal.ZERO;
		else if(x.compareTo(ONE) == 0)
			return PI.divide(FOUR, mathContext);
		else if(x.compareTo(HALF) > 0 && x.compareTo(new BigDecimal("1.5")) < 0){ // Near one, use arctan(x) = arcsin(x / sqrt(x^2 + 1))
			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);
			final BigDecimal xSquared = x.multiply(x, undergirdMathContext);
			// For 0.5 < x < 1.5 the arcsin argument runs from about 0.447 to 0.832, so its upper
			// part goes through arcsin's arccos path.
			final BigDecimal oneDividedBySqRootOfXSquaredPlusOne = x.divide(sqrt(xSquared.add(BigDecimal.ONE, undergirdMathContext), undergirdMathContext), undergirdMathContext);
			return arcsin(oneDividedBySqRootOfXSquaredPlusOne, mathContext);
		}
		// The series handles 0 < x ≤ 0.5 and x ≥ 1.5.
		return ArctangentSeries.PLAIN.evaluate(x, mathContext);
	}

	/**
	 * Returns the tangent of x
	 * @param x the value
	 * @param mathContext the precision to which we will round the result
	 * @param tolerance acceptable difference from the tabulated angles for which exact values are returned
	 * @return the tangent of x
	 */
	public static BigDecimal tan(final BigDecimal x, final MathContext mathContext, final BigDecimal tolerance){
		// Compute the tangent using sin and cos
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
		BigDecimal tangent = sin(x, undergirdMathContext, tolerance);
		// At a tabulated pi/2 or 3pi/2 the cosine is exactly zero and BigDecimal.divide throws
		// ArithmeticException.
		tangent = tangent.divide(cos(x, undergirdMathContext, tolerance), mathContext);
		return tangent;
	}

	public static BigDecimal arctan2(final BigDecimal y, final BigDecimal x, final MathContext mathContext) {
		if(y.signum() == 0) { //The result should be 0 or 180 degrees depending on x
			if(x.signum() < 0) {
				return PI.round(mathContext);
			}
			else {
				// Both operands zero also return 0.
				return BigDecimal.ZERO;
			}
		}
		else if (x.signum() == 0) { // If x is zero, the result is +-pi/2
			if(y.signum() > 0){
				return HALF_PI.round(mathContext);
			}
			else { // y.signum < 0
				return HALF_PI.round(mathContext).negate();
			}
		}
		else {
			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);

			BigDecimal result;

			// y / x loses the quadrant; arctan returns a value in (-pi/2, pi/2).
			final BigDecimal quotient = y.divide(x, undergirdMathContext);
			result = arctan(quotient, undergirdMathContext);

			if (x.signum() < 0) { // Adjust result if x is less than zero
				if (y.signum() >= 0) { // y >= 0
					// y = 1, x = -1 gives -pi/4 + pi = 3pi/4; y < 0 subtracts pi so the result
					// stays within (-pi, pi].
					result = result.add(PI);
				} else { // y < 0
					result = result.subtract(PI);
				}
			}

			return result.round(mathContext);
		}
	}

	public static BigDecimal sinh(final BigDecimal x, final MathContext mathContext) {
		if(x.signum() == 0) return ZERO;
		else if(x.abs().compareTo(TEN) > 0){
			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
			// For |x| > 10, sinh(x) = (e^x - e^-x)/2, with e^-x formed as 1/e^x.
			BigDecimal positive = exp(x, undergirdMathContext);
			BigDecimal negative = BigDecimal.ONE.divide(positive, undergirdMathContext).negate();
			int positiveLog10 = floorLog10(positive);
			int negativeLog10 = floorLog10(negative);
			final int knownDigits = mathContext.getPrecision();
			// Terms further apart in powers of ten than the precision cannot change the result, so
			// the smaller is dropped: with 16 digits, e^50 ≈ 5.2e21 and e^-50 ≈ 1.9e-22 are 43
			// apart.
			if(positiveLog10 - negativeLog10 > knownDigits){
				return positive.divide(TWO, mathContext);
			}
			else if((negativeLog10 - positiveLog10) > knownDigits){
				// For negative x the second term is the large one.
				return negative.divide(TWO, mathContext);
			}
			else return positive.add(negative).divide(TWO, mathContext);
		}
		else return SineSeries.HYPERBOLIC.evaluate(x, mathContext); // Otherwise use the series
	}

	public static BigDecimal truncate(final BigDecimal x){
		// Toward zero: -2.7 gives -2.
		return roundToScale(x, 0, RoundingMode.DOWN);
	}

	public static BigDecimal hypot(final BigDecimal x, final BigDecimal y, final MathContext mathContext){
		int xLog10 = floorLog10(x);
		int yLog10 = floorLog10(y);
		final int knownDigits = mathContext.getPrecision();
		// If one magnitude is larger by more than the precision in powers of ten the smaller is
		// returned away: with 10 digits, 1e15 and 3 give 1e15. A zero operand gives the other's
		// magnitude.
		if(x.signum() == 0 || yLog10 - xLog10 > knownDigits){
			return y.abs().round(mathContext);
		}
		else if(y.signum() == 0 || (xLog10 - yLog10) > knownDigits) {
			return x.abs().round(mathContext);
		}
		// Generic algorithm to compute hypotenuse
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
		final BigDecimal xSquared = x.multiply(x, undergirdMathContext);
		final BigDecimal ySquared = y.multiply(y, undergirdMathContext);
		final BigDecimal sumOfSquares = xSquared.add(ySquared, undergirdMathContext);
		return sqrt(sumOfSquares, mathContext);
	}

	public static BigDecimal cosh(final BigDecimal x, final MathContext mathContext) {
		if(x.signum() == 0) return ONE;
		else if(x.abs().compareTo(TEN) > 0){
			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
			BigDecimal positive = exp(x, undergirdMathContext);
			// Same split as sinh, with e^-x added.
			BigDecimal negative = BigDecimal.ONE.divide(positive, undergirdMathContext);
			int positiveLog10 = floorLog10(positive);
			int negativeLog10 = floorLog10(negative);
			final int knownDigits = mathContext.getPrecision();
			if(positiveLog10 - negativeLog10 > knownDigits){
				return positive.divide(TWO, mathContext);
			}
			else if((negativeLog10 - positiveLog10) > knownDigits){
				return negative.divide(TWO, mathContext);
			}
			else return positive.add(negative).divide(TWO, mathContext);
		}
		else return CosineSeries.HYPERBOLIC.evaluate(x, mathContext); // Otherwise use the series
	}

	// Initial estimate for the square root iteration: the unscaled digits with about half the integer digits
	public static BigDecimal sqrtEstimate(final BigDecimal x){
		// The estimate is x / 10^floor(d/2), d being the integer digit count: 12345 gives 123.45
		// (root about 111.1), and 0.0004 (d = -3, floor -2) gives 0.04 (root 0.02).
		int floorLog10 = integerDigits(x);
		floorLog10 = (int) Math.floor(floorLog10 / 2.0) + x.scale();
		return new BigDecimal(x.unscaledValue(), floorLog10);
	}

	// Returns top! / (top - bottom)!
	public static BigDecimal gammaRatio(final BigDecimal topArgumentOfGamma, BigDecimal bottomArgumentOfGamma, final MathContext mathContext){
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);

		final boolean topIsInteger = isInteger(topArgumentOfGamma);
		final boolean bottomIsInteger = isInteger(bottomArgumentOfGamma);

		// A negative integer top is a pole of gamma: with an integer bottom above it the ratio
		// throws "Undefined", otherwise "Overflow".
		if(topIsInteger && topArgumentOfGamma.signum() < 0){
			if(bottomIsInteger && bottomArgumentOfGamma.compareTo(topArgumentOfGamma) > 0)
				throw new ArithmeticException("Undefined");
			else
				throw new ArithmeticException("Overflow");
		}
		else if(bottomArgumentOfGamma.signum() == 0){ // Empty product
			return BigDecimal.ONE;
		}
		else if(!bottomIsInteger){ // There are cases that we can return zero
			BigDecimal difference = topArgumentOfGamma.subtract(bottomArgumentOfGamma, undergirdMathContext);
			// When top - bottom is a negative integer its factorial is infinite, so the ratio is
			// zero.
			if(difference.signum() < 0 && isInteger(difference)){ // The factorial of the difference is infinite
				return BigDecimal.ZERO;
			}
			BigDecimal topFactorial = factorial(topArgumentOfGamma, undergirdMathContext);
			BigDecimal differenceFactorial = factorial(difference, undergirdMathContext);
			return topFactorial.divide(differenceFactorial, mathContext);
		}
		else if(bottomArgumentOfGamma.signum() < 0){
			// Negative integer bottom: top!/(top - bottom)! = 1 / ((top+1)(top+2)…(top - bottom));
			// top 3, bottom -2 gives 1/(4·5) = 3!/5!.
			BigDecimal productDenominator = BigDecimal.ONE;
			BigDecimal product = topArgumentOfGamma.add(BigDecimal.ONE);
			for(int i = 1; bottomArgumentOfGamma.signum() < 0; i++){
				checkIterations(i);
				productDenominator = productDenominator.multiply(product, undergirdMathContext);
				product = product.add(BigDecimal.ONE);
				bottomArgumentOfGamma = bottomArgumentOfGamma.add(BigDecimal.ONE);
			}
			return BigDecimal.ONE.divide(productDenominator, mathContext);
		}
		else if(topIsInteger && topArgumentOfGamma.compareTo(bottomArgumentOfGamma) < 0) return BigDecimal.ZERO; // The product passes through zero
		else {
			// Positive integer bottom: the falling product top·(top-1)·…, bottom factors long; top
			// 5, bottom 2 gives 5·4 = 20 = 5!/3!. A non-integer top works too, as 2.5·1.5.
			BigDecimal productNumerator = BigDecimal.ONE;
			BigDecimal product = topArgumentOfGamma;
			for(int i = 1; bottomArgumentOfGamma.signum() > 0; i++){
				// At most 1000 factors, so factorial(1000) is computed and factorial(1001) throws
				// "Overflow".
				checkIterations(i);
				productNumerator = productNumerator.multiply(product, undergirdMathContext);
				product = product.subtract(BigDecimal.ONE);
				bottomArgumentOfGamma = bottomArgumentOfGamma.subtract(BigDecimal.ONE);
			}
			return productNumerator.round(mathContext);
		}
	}

	public static BigDecimal tanh(final BigDecimal x, final MathContext mathContext) {
		if (x.signum() == 0)
			return ZERO;
		else if (x.abs().compareTo(new BigDecimal("10000")) >= 0)
			return (x.signum() > 0) ? ONE : ONE.negate();
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
		final BigDecimal sinhValue = sinh(x, undergirdMathContext);
		final BigDecimal coshValue = cosh(x, undergirdMathContext);
		return sinhValue.divide(coshValue, mathContext);
	}

	public static BigDecimal binomial(final BigDecimal top, BigDecimal bottom, final MathContext mathContext){
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);

		final boolean topIsInteger = isInteger(top);
		final boolean bottomIsInteger = isInteger(bottom);

		if(bottom.signum() == 0 || top.compareTo(bottom) == 0){ // There is exactly one way to choose nothing or everything
			return BigDecimal.ONE;
		}
		else if(!bottomIsInteger) { // There are cases that we can return zero
			// A negative integer top with a non-integer bottom is a pole of top! and throws.
			if(topIsInteger && top.signum() < 0){
				throw new ArithmeticException("Overflow");
			}
			BigDecimal difference = top.subtract(bottom, undergirdMathContext);
			if(difference.signum() < 0 && isInteger(difference)){ // The factorial of the difference is infinite
				return BigDecimal.ZERO;
			}
			BigDecimal topFactorial = factorial(top, undergirdMathContext);
			BigDecimal bottomFactorial = factorial(bottom, undergirdMathContext);
			BigDecimal differenceFactorial = factorial(difference, undergirdMathContext);
			// C(top, bottom) = top! / (bottom! · (top - bottom)!), divided in two steps at guarded
			// precision.
			return topFactorial.divide(bottomFactorial, undergirdMathContext).divide(differenceFactorial, mathContext);
		}
		else if(top.signum() == 0) {
			// C(0, k) is zero for any integer k other than zero.
			return BigDecimal.ZERO;
		}
		else if(bottom.signum() < 0) { // Bottom is a negative integer
			// A negative integer bottom gives a nonzero value only for an integer top with bottom
			// ≤ top ≤ 0, via C(top, bottom) = C(top, top - bottom); top -1, bottom -3 gives
			// (-1)(-2)/(2·1) = 1.
			if (topIsInteger && top.signum() <= 0 && top.compareTo(bottom) >= 0) {
				BigDecimal productNumerator = BigDecimal.ONE;
				BigDecimal productDenominator = BigDecimal.ONE;
				BigDecimal differenceOfInputs = top.subtract(bottom);
				// Product over i from 1 to (top - bottom) of (top + 1 - i) / i
				BigDecimal product = top;
				for (int i = 1; differenceOfInputs.signum() > 0; i++) {
					checkIterations(i);
					productNumerator = productNumerator.multiply(product, undergirdMathContext);
					productDenominator = productDenominator.multiply(differenceOfInputs, undergirdMathContext);
					product = product.subtract(BigDecimal.ONE);
					differenceOfInputs = differenceOfInputs.subtract(BigDecimal.ONE);
				}
				return productNumerator.divide(productDenominator, mathContext);
			}
			else return BigDecimal.ZERO;
		}
		else { // Bottom is a positive integer
			if (topIsInteger && top.signum() > 0) {
				if (top.compareTo(bottom) < 0) {// Cannot choose more than top things
					return BigDecimal.ZERO;
				} else if (top.subtract(bottom).compareTo(bottom) < 0) { // we can optimize by reducing bottom when it exceeds half of top
					// Symmetry C(n, k) = C(n, n - k): C(10, 8) runs as C(10, 2) = 10·9/(2·1) = 45.
					bottom = top.subtract(bottom);
				}
			}
			// Also covers a negative or non-integer top, as C(-2, 2) = (-2)(-3)/2 = 3.
			BigDecimal productNumerator = BigDecimal.ONE;
			BigDecimal productDenominator = BigDecimal.ONE;
			// Product over i from 1 to bottom of (top + 1 - i) / i
			BigDecimal product = top;
			for(int i = 1; bottom.signum() > 0; i++){
				// More than 1000 factors, counted after the symmetry step, throw "Overflow".
				checkIterations(i);
				productNumerator = productNumerator.multiply(product, undergirdMathContext);
				productDenominator = productDenominator.multiply(bottom, undergirdMathContext);
				product = product.subtract(BigDecimal.ONE);
				bottom = bottom.subtract(BigDecimal.ONE);
			}
			return productNumerator.divide(productDenominator, mathContext);
		}
	}

	public static BigDecimal asinh(final BigDecimal x, final MathContext mathContext){

		if(x.signum() == 0){
			return BigDecimal.ZERO;
		}
		else if(x.signum() < 0){
			return asinh(x.abs(), mathContext).negate();
		}
		else if(floorLog10(x) > mathContext.getPrecision()){
			// Above 10^precision, sqrt(x^2 + 1) equals x at that precision, so asinh(x) = ln(2x).
			return ln(x.multiply(TWO), mathContext);
		}
		else if(x.compareTo(HALF) >= 0){
			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
			final BigDecimal xSquared = x.multiply(x, undergirdMathContext);
			final BigDecimal sqRootXSquaredPlusOne = sqrt(xSquared.add(BigDecimal.ONE), undergirdMathContext);
			return ln(sqRootXSquaredPlusOne.add(x, undergirdMathContext), mathContext);
		}
		return ArcsineSeries.HYPERBOLIC.evaluate(x, mathContext);
	}

	public static BigDecimal acosh(final BigDecimal x, final MathContext mathContext){
		int compareResult = x.compareTo(BigDecimal.ONE);
		if(compareResult == 0){
			return BigDecimal.ZERO;
		}
		else if(compareResult < 0){
			throw new ArithmeticException("Imaginary");
		}
		else {
			BigDecimal sqRootXPlusOneTimesXMinusOnePlusX;
			if(floorLog10(x) > mathContext.getPrecision()){ // the square root of (x + 1) times (x - 1) plus x equals 2x at this precision
				// Same shortcut: sqrt((x+1)(x-1)) + x equals 2x at this precision.
				sqRootXPlusOneTimesXMinusOnePlusX = x.multiply(TWO);
			}
			else {
				MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
				// Separate roots keep x - 1 exact, so digits survive when x is close to one.
				sqRootXPlusOneTimesXMinusOnePlusX = sqrt(x.add(BigDecimal.ONE), undergirdMathContext).multiply(sqrt(x.subtract(BigDecimal.ONE), undergirdMathContext), undergirdMathContext).add(x);
			}
			return ln(sqRootXPlusOneTimesXMinusOnePlusX, mathContext);
		}
	}

	public static BigDecimal atanh(final BigDecimal x, final MathContext mathContext){

		if(x.signum() == 0){
			return BigDecimal.ZERO;
		}
		else if(x.signum() < 0){
			return atanh(x.abs(), mathContext).negate();
		}
		else if(x.compareTo(BigDecimal.ONE) > 0){
			throw new ArithmeticException("Imaginary");
		}
		else if(x.compareTo(BigDecimal.ONE) == 0) {
			throw new ArithmeticException("Overflow");
		}
		else if(x.compareTo(new BigDecimal("0.8")) > 0){
			// atanh(x) = ln(1 + x) / 2 - ln(1 - x) / 2
			MathContext undergirdContext = guardedContext(mathContext, RoundingMode.HALF_UP);
			BigDecimal ln1Plusx = ln(BigDecimal.ONE.add(x, undergirdContext), undergirdContext);
			BigDecimal ln1MinusX = ln(BigDecimal.ONE.subtract(x, undergirdContext), undergirdContext);
			BigDecimal halflnPlusX = ln1Plusx.divide(TWO, undergirdContext);
			BigDecimal halflnMinusX = ln1MinusX.divide(TWO, undergirdContext);
			return halflnPlusX.subtract(halflnMinusX, mathContext);
		}
		// Otherwise, use the series
		return ArctangentSeries.HYPERBOLIC.evaluate(x, mathContext);
	}
	public static BigDecimal sqrt(final BigDecimal x, final MathContext mathContext){
		if(x.signum() == 0){
			return BigDecimal.ZERO;
		}
		else if(x.compareTo(BigDecimal.ONE) == 0){
			return BigDecimal.ONE;
		}
		else if(x.signum() < 0){
			throw new ArithmeticException("Imaginary");
		}

		BigDecimal result;
		// The working precision adds x's own digit count and six guard digits: 20 requested for a
		// 5-digit x gives 31.
		final MathContext undergirdMC =
				guardedContext(mathContext.getPrecision() + x.precision(), RoundingMode.HALF_EVEN);

		result = sqrtEstimate(x);

		// Newton iteration until the value no longer changes
		for(int i = 0;; i++){
			// Newton steps (x/r + r)/2 run until a step returns the same value; more than 1000
			// steps throw "Overflow".
			checkIterations(i);
			final BigDecimal xDividedByResult = x.divide(result, undergirdMC);
			final BigDecimal xDividedByResultPlusResult = xDividedByResult.add(result, undergirdMC);
			final BigDecimal average = xDividedByResultPlusResult.divide(TWO, undergirdMC);
			if(average.compareTo(result) == 0) {
				result = average;
				break;
			}
			result = average;
		}
		return result.round(mathContext);
	}

	public static BigDecimal ln(BigDecimal x, final MathContext mathContext){
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_UP);
		final BigDecimal baseTenLog = log10(x, undergirdMathContext);

		return baseTenLog.divide(LOG10_E, undergirdMathContext).round(mathContext);
	}

	public static BigDecimal log10(BigDecimal x, final MathContext mathContext) {
		// Handle special cases
		BigDecimal result;
		if(x.signum() == 0) {
			throw new ArithmeticException("Overflow");
		}
		else if(x.signum() < 0){
			throw new ArithmeticException("Imaginary");
		}
		else if(x.compareTo(BigDecimal.ONE) == 0){
			return BigDecimal.ZERO;
		}
		else if(x.compareTo(BigDecimal.ONE) < 0){
			// Below one, the unscaled digits form an integer of at least one, and log10(x) =
			// log10(mantissa) - scale; for 0.05 that is log10(5) - 2 ≈ -1.301.
			BigDecimal mantissa = new BigDecimal(x.unscaledValue()); // This will have the same unscaled digits as x
			BigDecimal exponent = new BigDecimal(-(x.scale()));
			// Now we have x = mantissa times 10^(-(x.scale()))
			// log10(x) = log10(mantissa) - x.scale()
			MathContext undergirdMathContext = guardedContext(mathContext.getPrecision() + x.precision(), RoundingMode.HALF_EVEN);
			// x.precision() extra digits cover the cancellation when the scale is subtracted: for
			// 0.9999, log10(9999) ≈ 3.99996 minus 4 leaves -0.0000434.
			result = log10(mantissa, undergirdMathContext).add(exponent);
		}
		else {
			// The integer part of log10(x) is x's integer digit count minus one; each fractional
			// digit comes from scaling x into [1, 10) and raising it to the tenth power. For x =
			// 2: 2^10 = 1024 has 4 digits, giving 3; 1.024^10 ≈ 1.2677 gives 0; 1.2677^10 ≈ 10.72
			// gives 1, so 0.301.
			StringBuilder resultString = new StringBuilder();

			final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);

			// The integer part of the result is the number of integer digits of x minus one
			int exponent = integerDigits(x);
			resultString.append(exponent - 1);
			// The fraction is built only when the requested precision exceeds the length of the
			// integer part's text; otherwise the integer part alone is rounded and returned.
			if (mathContext.getPrecision() >= resultString.length()) {
				resultString.append(".");

				int precisionForPower = 0;

				// Just above one, x^10 stays near one for several rounds, so one extra digit and
				// one extra round are added per leading zero of x - 1; x = 1.0001 adds 4.
				if (x.compareTo(TWO) < 0) { // x is between one and two
					precisionForPower = absFloorLog10(x.subtract(ONE));
				}

				final MathContext mathContextForPower = new MathContext(undergirdMathContext.getPrecision() + precisionForPower, undergirdMathContext.getRoundingMode());

				// Each round scales x into [1, 10), raises it to the tenth power and appends the next digit
				for (int i = 0; i <= undergirdMathContext.getPrecision() + precisionForPower; i++) {
					// One digit per round; if the round count passes 1000, checkIterations throws
					// "Overflow".
					checkIterations(i);
					exponent -= 1;
					// Moving the point left by integer digits minus one brings x into [1, 10)
					// without changing its digits.
					x = x.movePointLeft(exponent);
					// The tenth power of a value in [1, 10) lies in [1, 10^10), so its integer
					// digits minus one is a single digit from 0 to 9.
					x = x.pow(10, mathContextForPower);
					exponent = integerDigits(x);
					// A first-round value that rounds up to 10^10 has 11 integer digits, a digit
					// of ten; the integer part is raised by one instead, so "2." becomes "3.0".
					if(i == 0 && exponent == 11){ // x rounded up to ten: carry into the integer part
						resultString.setLength(resultString.length() - 1);
						int integerPart = Integer.parseInt(resultString.toString()) + 1;
						resultString =  new StringBuilder(integerPart + ".0");
					}
					else
						resultString.append(exponent - 1);

					// Stop once the value is exactly one
					if (x.compareTo(BigDecimal.ONE) == 0) {
						// Once x is exactly one every later power is one and every remaining digit
						// is zero.
						break;
					}
				}
			}
			result = new BigDecimal(resultString.toString());
		}
		return result.round(mathContext);
	}

	public static BigDecimal exp(final BigDecimal x, final MathContext mathContext){

		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);

		final int signum = x.signum();

		if(signum == 0)
			return BigDecimal.ONE;
		else if(x.compareTo(BigDecimal.ONE) == 0)
			return E.round(mathContext);
		else if(signum < 0) {
			final int compareResult = x.abs().compareTo(BigDecimal.ONE);
			if(compareResult == 0){
				return BigDecimal.ONE.divide(E, mathContext);
			}
			else if(compareResult > 0){
				// Below -1, e^x = 1 / e^|x|, with e^|x| at guarded precision; between -1 and 0 the
				// series is used directly.
				return BigDecimal.ONE.divide(exp(x.abs(), undergirdMathContext), mathContext);
			}
			return ExponentialSeries.INSTANCE.evaluate(x, mathContext);
		}
		else { // The integer portion and the portion after the decimal are handled separately
			BigDecimal remainder = x.remainder(BigDecimal.ONE); // this will be the portion of the exponent after the decimal
			BigDecimal integerPart = truncate(x);
			BigDecimal result = BigDecimal.ONE;

			if(remainder.signum() > 0) {
				// Taylor series evaluated in nested form
				for (int n = undergirdMathContext.getPrecision(); n > 0; n--) {
					// Nested Taylor series: from n = precision down to 1, result = 1 +
					// (r/n)·result, which sums r^k/k! for k up to the guarded precision; with 0 <
					// r < 1 the dropped terms are tiny.
					result = result.multiply(remainder.divide(BigDecimal.valueOf(n), undergirdMathContext), undergirdMathContext).add(BigDecimal.ONE);
				}
			}

			if(integerPart.signum() > 0){
				// Now we handle the integer portion
				BigDecimal quotient = integerPart.divideToIntegralValue(DIGIT_LIMIT); // Find how many 10^8s are in the exponent
				// The integer part is split as q·10^8 + m; 250000003 gives q = 2 and m = 50000003.
				BigDecimal subsequentRemainder = integerPart.remainder(DIGIT_LIMIT);
				while(quotient.signum() > 0){
					// Each whole 10^8 multiplies by the precomputed e^(10^8), which holds 100
					// significant digits.
					result = result.multiply(E_TO_10_POW_8, undergirdMathContext);
					quotient = quotient.subtract(BigDecimal.ONE);
				}
				// At least 10 digits are used for e^m even when less precision is requested.
				final MathContext algorithmicMathContext = new MathContext(Math.max(10, undergirdMathContext.getPrecision()), undergirdMathContext.getRoundingMode());
				// m is below 10^8, so intValueExact cannot throw here.
				result = result.multiply(E.pow(subsequentRemainder.intValueExact(), algorithmicMathContext), undergirdMathContext);
			}

			return result.round(mathContext);
		}
	}

	public static BigDecimal gammaFunction(BigDecimal x, final MathContext mathContext){
		final MathContext undergirdMathContext = guardedContext(mathContext, RoundingMode.HALF_EVEN);

		// Integers use gamma(x) = (x - 1)!, so zero and negative integers reach factorial's
		// "Overflow".
		if(isInteger(x)) // Switch to factorial
			return factorial(x.subtract(BigDecimal.ONE), mathContext);
		else if(x.signum() < 0) // Use gamma(x) = gamma(x + 1) / x until the argument is not negative
		{
			// For negative non-integers the product x(x+1)… grows until the argument is
			// non-negative, then gamma(x) = gamma(x + k) / product; -1.5 gives product 0.75,
			// gamma(0.5) ≈ 1.7725, result ≈ 2.363.
			BigDecimal product = BigDecimal.ONE;
			for(int i = 0; ; i++)
			{
				// One step per unit, so arguments below about -1000 throw "Overflow".
				checkIterations(i);
				product = product.multiply(x, undergirdMathContext);
				x = x.add(BigDecimal.ONE);
				if(x.signum() >= 0) break;
			}
			final BigDecimal nonNegativeValue = gammaFunction(x, undergirdMathContext);
			return nonNegativeValue.divide(product, mathContext);
		}
		else return Gamma.gamma(x, mathContext);
	}

	public static BigDecimal factorial(final BigDecimal operand, final MathContext mathContext) {
		if(!isInteger(operand)){ // if operand is not an integer, use the gamma function
			// Non-integers use n! = gamma(n + 1).
			return gammaFunction(operand.add(BigDecimal.ONE), mathContext);
		}
		else if(operand.signum() < 0){ // Factorial of a negative integer is undefined
			throw new ArithmeticException("Overflow");
		}
		// With bottom equal to top this is n·(n-1)·…·1; 0 returns 1 through the empty-product
		// case.
		return gammaRatio(operand, operand, mathContext);
	}

	public static boolean isInteger(final BigDecimal number){
		// Trailing zeros still count as integer: 3.000 and 1E+3 return true.
		return number.signum() == 0 || number.scale() <= 0 || truncate(number).compareTo(number) == 0;
	}

}
