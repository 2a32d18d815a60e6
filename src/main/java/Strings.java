/**
 * Holds the fixed display text as public static fields read by the menus, forms and text screens.
 * The three menu arrays list their entries in display order, and continueMenuItems shows SOUND OFF
 * at the index where mainMenuItems shows SOUND ON. The about and instructions texts use "\n" for
 * forced breaks, and TextPager ends a line at each newline it meets while wrapping. The fields are
 * not final, so code can replace them at run time.
 */
public final class Strings {  
	
	 public static String[] mainMenuItems=
	{   
		"START GAME", 
		"INSTRUCTIONS",
		"SOUND ON",
		"TOP SCORE",
		"GLOBAL SCORECARD",
		"ABOUT",
		"EXIT",
		
	};

	 public static String[] continueMenuItems=
	{   
		"RESUME",
		"INSTRUCTIONS",
		"SOUND OFF",
		"TOP SCORE",
		"GLOBAL SCORECARD",		
		"MAIN MENU",
		"EXIT", 
	};
	 
	 public static String[] pauseMenuItems=
	{   
		"CONTINUE",
		"NEW GAME",
		"MAIN MENU",
		"EXIT", 
	};

	 public static String  quitPrompt="DO YOU WANT TO QUIT THE GAME?";
	 
	 public static String  backLabel="BACK";
	 public static String  yesLabel="YES";
	 public static String  noLabel="NO";
	 public static String  menuLabel="MENU";
	 public static String  pauseLabel="-PAUSE-";
	 
	
	 
	 public static String  continueLabel="CONTINUE";
	 public static String  submitLabel="SUBMIT";
	 
	 public static String  aboutText= "Did you know that Acme is a fatal delicacy? Now experience the same heart pounding yet deliciously prepared menu of games at www.acme-games.example. What r u waiting for? Get hooked!"+
	 									" \n-------------------\n"+
	 									"\nDeveloped by Sample Studio Labs, Sampletown."+
	 									" All Rigths Reserved. Jul, 2008.\n" +
	 									"Credits:\n" +
	 									"Development House: Sample Studio Labs\n" +
	 									"Porting House: Sample Studio Labs \n" +
	 									"Designed & Published by - Acme Games Ltd.\n" +
	 									"Visit: www.sample-studio.example"; 
	 
	 public static String  instructionsText= 	
							"Press 4 & 6 on your mobile keypad to control your bike and keep 2 pressed to accelerate. " +
							"If you are an expert biker, press 1 & 3 to auto accelerate while turning." +
							" You have 3 laps to set the best time.";
	 
	 public static String  globalScoreNote= "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility.";	
	 public static String  submitNote="Submit your score to compete with gamers from all around the globe. (This feature will depend on carrier networks and handset compatibility.)";
	  
	
	 
	public static String  globalScorecardLabel="GLOBAL SCORECARD";
	public static String  aboutLabel="ABOUT";
	public static String  instructionsLabel="INSTRUCTIONS";
	public static String  topScoreLabel="TOP SCORE";
	public static String  scorecardLabel="SCORECARD:";
	public static String  raceTimeLabel="RACE TIME:";
	public static String  yourRankLabel="YOUR RANK:";
	public static String  scoreLabel="SCORE:";
	public static String  rankHeader="RANK";
	public static String  scoreHeader="SCORE";
	public static String  yourRankIsLabel="YOUR RANK IS:";
	
	public static String  racePrompt="Where do you want to race?";
	public static String  nameLabel="*Your name:";
	public static String  emailLabel="*Email:";
	public static String  countryLabel="*Country:";
	public static String  okLabel="Ok";
	public static String  cancelLabel="Cancel";
	public static String  fillFieldsError="Please fill the fields marked with '*'";
	public static String  tryAgainLabel="Try Again";
	public static String  submitPointsTitle="Submit Points";
	public static String  submittingMessage="Submitting your score please wait...";
	public static String  globalScorecardTitle="Global Scorecard";
	public static String  backTitle="BACK";
	public static String  retrievingScoresMessage="Please wait while retrieving online scores...";
	public static String  top10Title="Top 10 scores\n";
	
}
