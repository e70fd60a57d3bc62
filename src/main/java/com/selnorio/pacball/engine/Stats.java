/*
 * Holds the running state of a play session (lives, score, pellets, timer, kill combo and game
 * mode) alongside per-stage records and shop item data, and writes stage records back when a
 * database is present. The constructor reads stage definitions from a string resource. It takes
 * records from SharedPreferences when no database is given; otherwise it creates or refreshes the
 * Stages table and then caches it into arrays. Item lists are parsed from resources last. A
 * session starts with one of the reset methods for classic, survival or gate mode, then resetStage
 * before each stage, advance on each tick, and checkStage when the stage ends to compare the
 * result against the cached records and store any improvement. The space-separated strings built
 * by the getters are the same format that loadStats parses back.
 */
package com.selnorio.pacball.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;

import com.selnorio.pacball.GBGameLoop;
import com.selnorio.pacball.GBall;
import com.selnorio.pacball.R;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class Stats {
	//STATS
	 	private int lives, score, pellets, multiplier, time, difficulty, stage, stageCount, stage_score, gateCount, kills, killComboTime; 
	    /**
	     * Pellets remaining on the current stage, set and reduced by callers through
	     * setPelletsLeft and removePelletsLeft; within this class only the getter and toString
	     * read it.
	     */
	    private int pelletsLeft;
	    /**
	     * Record for the stage as it stood before play, captured by resetStage before checkStage
	     * can overwrite the stored value, so the previous best stays readable after a new record.
	     */
	    private int savedStageHighScore;
	 	private boolean dead, powerUp;
	    private final String TABLE_STAGES="Stages";
	    /**
	     * Indices of stages that are unlocked and not yet played in this run; rebuilt by
	     * resetPlayed and createStageCache, and shrunk by setStage.
	     */
	    private LinkedList<Integer> availableStages;
	    
	    /**
	     * Inventory counts with no assignment at construction, so they read 0 until their setters
	     * run.
	     */
	    private int game_mode,power_ups,extra_lives,skeleton_keys;
	    
	    /**
	     * Per-stage arrays, all indexed by stage number and sized to the stage resource;
	     * highscores, fastest_times, medals, survival_highscores and locks mirror the Stages table
	     * columns when a database is used.
	     */
	    private int[] highscores, fastest_times, medals, survival_highscores, android_cost;
	    private boolean[] locks, played,hasBallTheme,hasEnemyTheme;
	    private String[] names, coinNames,ballThemeNames,powerUpsNames,extraLivesNames,enemyThemeNames,skeletonKeysNames;
	    /**
	     * Shop item tables filled by loadItems; for each kind of item, the name, sprite, scale and
	     * price arrays share one index.
	     */
	    private int[] coinSprites,ballThemePrices,ballThemeSprites,powerUpsPrices,powerUpsSprites,extraLivesPrices,extraLivesSprites,enemyThemePrices,enemyThemeSprites,skeletonKeysPrices,skeletonKeysSprites;
	    private float[] coinScales,ballThemeScales,powerUpsScales,extraLivesScales,enemyThemeScales,skeletonKeysScales;
	    /**
	     * Medal thresholds in the same units as time; checkStage awards a medal only when the
	     * finish time is strictly below its threshold.
	     */
	    private int[] minGoldTime,minSilverTime,minBronzeTime;
	    /**
	     * The local flags describe the stage just finished: checkStage sets them and resetStage
	     * clears them outside bonus stages. globalHighscore, globalRank and stageUnlocked change
	     * only through their setters.
	     */
	    private boolean localHighscore, localGold, localSilver, localBronze, localFastestTime,globalHighscore,stageUnlocked;
	    private int globalRank;
	    
	    /**
	     * bonus_stage is raised when a kill combo pays out with four or more kills, and it changes
	     * how resetStage prepares the next stage.
	     */
	    private boolean canVibrate, bonus_stage;
	    
	   
	    private Vibrator vibrator;
	    
	    private String mainText, text;
	private SQLiteDatabase gballDB;
	
	/**
	 * Survival starting time in milliseconds (45 s); resetSurvival and resetStage load it, and
	 * advance counts it down.
	 */
	private final int timeMax = 45000;
	private final int killComboMax = 3200;
	private SoundLibrary soundLib;
	/**
	 * Mode values stored in game_mode and matched by advance, checkStage and resetStage.
	 */
	public static final int CLASSIC = 0;
	public static final int SURVIVAL = 1;
	public static final int GATE = 2;
		
	public static final int EASY = 0;
	public static final int MEDIUM = 1;
	public static final int HARD = 2;

	/**
	 * Medal ranks ordered so that a larger number is a better medal, which lets checkStage upgrade
	 * with a plain less-than test.
	 */
	public static final int BRONZE = 1;
	public static final int SILVER = 2;
	public static final int GOLD = 3;
	
	public static final int YELLOW_BALL = 0;
	public static final int BEACH_BALL = 1;
	public static final int SOCCER_BALL = 2;
	public static final int BASE_BALL = 3;
	public static final int BASKET_BALL = 4;
	
	/**
	 * Running total of kills added through addKills; unlike kills, a combo payout never clears it.
	 */
	private int android_heads;
	
   

	/**
	 * All stats start at zero, with multiplier 1 and MEDIUM difficulty. Stage records come from
	 * SharedPreferences when db is null and from the Stages table otherwise; shop items are parsed
	 * in both cases.
	 */
	public Stats(Context mContext, Vibrator vib, SQLiteDatabase db, SoundLibrary sLib)
	{	
        lives = 0;
        score = 0;
        pellets = 0;
        multiplier = 1;
        time = 0;
        stage_score = 0;
        pelletsLeft = 0;
        dead = false;
        powerUp = false;
        gateCount=0;
        this.kills = 0;
        this.killComboTime = 0;
        localHighscore = false;
        localFastestTime = false;
        
        localGold = false;
        localSilver = false;
        localBronze = false;
        

        canVibrate = true;
        vibrator = vib;
        savedStageHighScore=0;
        


        // -1 matches none of the mode constants, so until a reset method runs, advance leaves time
        // unchanged for stage 0 and resetStage only clears the flags and stage_score.
        game_mode = -1; 
        this.bonus_stage = false;
        
        difficulty = MEDIUM;
        
        stage = 0;
        
        stageCount = 0;
        globalHighscore = false;
        globalRank = -1;
        stageUnlocked = false;
        mainText = "";
        text = "";
        
        availableStages = new LinkedList<Integer>();

        gballDB = db;


        
        soundLib=sLib;

		// Each entry is whitespace-separated: name, default lock flag (1 = locked), gold, silver
		// and bronze thresholds, then android cost. Because of this split, a stage name cannot
		// contain spaces.
		String[] stages = mContext.getResources().getStringArray(R.array.stages);

        if (gballDB==null){
        	SharedPreferences savedGame = mContext.getSharedPreferences(GBGameLoop.PREFS_NAME,0);
        	// On this path availableStages stays empty until resetPlayed runs, since loadStats
        	// does not fill it.
        	loadStats(savedGame, stages);
        } else {
        	// The table must be populated before the cache reads it. An IllegalStateException from
        	// either call is caught so that the item data below still loads.
        	try{
        		createStageTable(stages);
        		createStageCache(stages.length);
        	} catch(IllegalStateException e){
        		
        	}
        }
        loadItems(mContext.getResources().getStringArray(R.array.coins), mContext.getResources().getStringArray(R.array.ballThemes), mContext.getResources().getStringArray(R.array.powerUps), mContext.getResources().getStringArray(R.array.extraLives), mContext.getResources().getStringArray(R.array.enemyThemes), mContext.getResources().getStringArray(R.array.skeletonKeys));

        
	}
	
	/**
	 * Reconciles the Stages table with the resource. Rows that already exist keep their scores,
	 * medals and lock state and only get fresh medal thresholds; stages beyond the existing row
	 * count are inserted with zeroed records and the resource lock flag. Example: with 3 rows and
	 * 5 resource entries, stages 0–2 are updated and 3–4 are inserted. It also fills names,
	 * thresholds and android_cost in memory.
	 */
	private void createStageTable(String[] stages){
		
		
		// Only the row count is used; rows are taken to be numbered 0 to count-1, so comparing
		// index i with the count decides between update and insert.
		Cursor c = gballDB.rawQuery("SELECT * FROM Stages", null);
		int count = c.getCount();
		c.close();	
		

		int length = stages.length;
		
		
		names = new String[length];
		
		minGoldTime= new int[length];
		minSilverTime= new int[length];
		minBronzeTime = new int[length];

		android_cost = new int[length];
		
		StringTokenizer parser;
		
		for (int i = 0; i<length; i++){
			
			parser = new StringTokenizer(stages[i]);
        	names[i]=parser.nextToken();
        	// The resource lock flag is written only for newly inserted rows; existing rows keep
        	// whatever lock is stored.
        	int locked=(Integer.parseInt(parser.nextToken()));
			minGoldTime[i]=Integer.parseInt(parser.nextToken());
			minSilverTime[i]=Integer.parseInt(parser.nextToken());
			minBronzeTime[i]=Integer.parseInt(parser.nextToken());
			
			android_cost[i] = Integer.parseInt(parser.nextToken());
			
			if (i<count)
				gballDB.execSQL("UPDATE Stages SET minimum_gold="+minGoldTime[i]+", minimum_silver="+minSilverTime[i]+", minimum_bronze="+minBronzeTime[i]+" WHERE stage="+i+";");
			else
				gballDB.execSQL("INSERT INTO Stages (stage, name, highscore, fastest_time, medal, locked, minimum_gold, minimum_silver, minimum_bronze, survival_highscore) VALUES ("+
						i+", '"+names[i]+"', 0, 0, 0, "+locked+", "+minGoldTime[i]+", "+minSilverTime[i]+", "+minBronzeTime[i]+", 0);");

		}
	}
	
	/**
	 * Copies every Stages row into the arrays, taking the cursor's i-th row as stage i. It seeds
	 * availableStages with the stages getLocked reports as open, and played starts all false.
	 */
	private void createStageCache(int length){
		
		stageCount = length;
		highscores = new int[stageCount];
		fastest_times = new int[stageCount];
		medals = new int[stageCount];
		survival_highscores = new int[stageCount];
		locks = new boolean[stageCount];
		played = new boolean[stageCount];

		Cursor c = gballDB.rawQuery("SELECT * FROM Stages",null);
		int highscoreIndex = c.getColumnIndex("highscore");
		int fastestTimeIndex = c.getColumnIndex("fastest_time");
		int medalIndex = c.getColumnIndex("medal");
		int survivalHighscoreIndex = c.getColumnIndex("survival_highscore");
		int lockedIndex = c.getColumnIndex("locked");
		c.moveToFirst();
        for (int i = 0;i<length; i++)
        {
        	// Columns are read as strings and parsed, so a non-numeric value throws
        	// NumberFormatException.
        	highscores[i] = Integer.parseInt(c.getString(highscoreIndex));
        	fastest_times[i] = Integer.parseInt(c.getString(fastestTimeIndex));
        	medals[i] = Integer.parseInt(c.getString(medalIndex));
        	survival_highscores[i] = Integer.parseInt(c.getString(survivalHighscoreIndex));
        	locks[i] = Integer.parseInt(c.getString(lockedIndex))==1;
        	played[i] = false;
        	if (!getLocked(i))
        		availableStages.add(i);
        	c.moveToNext();
        }
        
        c.close();	
	}
      
    /*
     * Loads the stage data from the saved preferences
     */
    private void loadStats(SharedPreferences savedGame, String[] stages)
    {
        boolean b;
        
        // Each preference holds one space-separated value per stage, in stage order, as produced
        // by getStageHighscores and its siblings. A missing token falls back to 0, and a missing
        // lock falls back to the resource flag. Example: a saved highscore string of "120 80" with
        // four stages gives 120, 80, 0, 0.
        stageCount = stages.length;
        
        StringTokenizer parser;
        names = new String[stageCount];
        minGoldTime=new int[stageCount];
        minSilverTime=new int[stageCount];
        minBronzeTime=new int[stageCount];
        android_cost = new int[stageCount];
        highscores = new int[stageCount];
        StringTokenizer parser1 = new StringTokenizer(savedGame.getString(GBGameLoop.PREFS_STAGE_HIGHSCORES, ""));
        fastest_times = new int[stageCount];
        StringTokenizer parser2 = new StringTokenizer(savedGame.getString(GBGameLoop.PREFS_STAGE_FASTEST_TIMES, ""));
        medals = new int[stageCount];
        StringTokenizer parser3 = new StringTokenizer(savedGame.getString(GBGameLoop.PREFS_STAGE_MEDALS, ""));
        survival_highscores = new int[stageCount];
        StringTokenizer parser4 = new StringTokenizer(savedGame.getString(GBGameLoop.PREFS_STAGE_SURVIVAL_HIGHSCORES, ""));
        locks = new boolean[stageCount];
        StringTokenizer parser5 = new StringTokenizer(savedGame.getString(GBGameLoop.PREFS_STAGE_LOCKS, ""));
        played = new boolean[stageCount];
        for (int i = 0;i<stageCount; i++)
        {	
        	parser = new StringTokenizer(stages[i]);
        	names[i]=parser.nextToken();
        	int locked=(Integer.parseInt(parser.nextToken()));
			// b keeps the resource default lock so it can be used when no saved lock token exists
			// for this stage.
			if (locked==1)
				b=true;
			else
				b=false;
			minGoldTime[i]=Integer.parseInt(parser.nextToken());
			minSilverTime[i]=Integer.parseInt(parser.nextToken());
			minBronzeTime[i]=Integer.parseInt(parser.nextToken());
			
			android_cost[i] = Integer.parseInt(parser.nextToken());
        	if (parser1.hasMoreTokens())
        		highscores[i]=Integer.parseInt(parser1.nextToken());
        	else
        		highscores[i]=0;
        	if (parser2.hasMoreTokens())
        		fastest_times[i]=Integer.parseInt(parser2.nextToken());
        	else
        		fastest_times[i]=0;
        	if (parser3.hasMoreTokens())
        		medals[i]=Integer.parseInt(parser3.nextToken());
        	else
        		medals[i]=0;
        	if (parser4.hasMoreTokens())
        		survival_highscores[i]=Integer.parseInt(parser4.nextToken());
        	else
        		survival_highscores[i]=0;
        	if (parser5.hasMoreTokens())
        		locks[i]=(Integer.parseInt(parser5.nextToken())==1);
        	else
        		locks[i]=b;
        }

    }
    
    /**
     * In each item resource array, row 0 lists names separated by '|' (so names may contain
     * spaces), and rows 1–3 list sprites, scales and prices separated by whitespace. The name
     * count sets the array size, so the other rows must hold at least that many tokens or
     * nextToken throws NoSuchElementException. Coins have no price row.
     */
    public void loadItems(String[] coins, String[] ballThemes, String[] powerUps, String[] extraLives, String[] enemyThemes, String[] skeletonKeys){
        StringTokenizer parser,parser2,parser3,parser4;
        parser = new StringTokenizer(coins[0],"|");
        parser2 = new StringTokenizer(coins[1]);
        parser3 = new StringTokenizer(coins[2]);
        int amnt = parser.countTokens();
        coinNames = new String[amnt];
        coinSprites = new int[amnt];
        coinScales = new float[amnt];
        hasBallTheme = new boolean[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	coinNames[i] = parser.nextToken();
        	coinSprites[i] = Integer.parseInt(parser2.nextToken());
        	coinScales[i] = Float.parseFloat(parser3.nextToken());
        }
        
        
        parser = new StringTokenizer(ballThemes[0],"|");
        parser2 = new StringTokenizer(ballThemes[1]);
        parser3 = new StringTokenizer(ballThemes[2]);
        parser4 = new StringTokenizer(ballThemes[3]);
        amnt = parser.countTokens();
        ballThemeNames = new String[amnt];
        ballThemeSprites = new int[amnt];
        ballThemeScales = new float[amnt];
        ballThemePrices = new int[amnt];
        hasBallTheme = new boolean[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	ballThemeNames[i] = parser.nextToken();
        	ballThemeSprites[i] = Integer.parseInt(parser2.nextToken());
        	ballThemeScales[i] = Float.parseFloat(parser3.nextToken());
        	ballThemePrices[i] = Integer.parseInt(parser4.nextToken());
        	// Only the first ball theme is owned at the start; setHasBallTheme grants the others.
        	if (i==0)
        		hasBallTheme[i]=true;
        	else
        		hasBallTheme[i]=false;
        }
        
        parser = new StringTokenizer(powerUps[0],"|");
        parser2 = new StringTokenizer(powerUps[1]);
        parser3 = new StringTokenizer(powerUps[2]);
        parser4 = new StringTokenizer(powerUps[3]);
        amnt = parser.countTokens();
        powerUpsNames = new String[amnt];
        powerUpsSprites = new int[amnt];
        powerUpsScales = new float[amnt];
        powerUpsPrices = new int[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	powerUpsNames[i] = parser.nextToken();
        	powerUpsSprites[i] = Integer.parseInt(parser2.nextToken());
        	powerUpsScales[i] = Float.parseFloat(parser3.nextToken());
        	powerUpsPrices[i] = Integer.parseInt(parser4.nextToken());
        }
        
        parser = new StringTokenizer(extraLives[0],"|");
        parser2 = new StringTokenizer(extraLives[1]);
        parser3 = new StringTokenizer(extraLives[2]);
        parser4 = new StringTokenizer(extraLives[3]);
        amnt = parser.countTokens();
        extraLivesNames = new String[amnt];
        extraLivesSprites = new int[amnt];
        extraLivesScales = new float[amnt];
        extraLivesPrices = new int[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	extraLivesNames[i] = parser.nextToken();
        	extraLivesSprites[i] = Integer.parseInt(parser2.nextToken());
        	extraLivesScales[i] = Float.parseFloat(parser3.nextToken());
        	extraLivesPrices[i] = Integer.parseInt(parser4.nextToken());
        }

        
        parser = new StringTokenizer(enemyThemes[0],"|");
        parser2 = new StringTokenizer(enemyThemes[1]);
        parser3 = new StringTokenizer(enemyThemes[2]);
        parser4 = new StringTokenizer(enemyThemes[3]);
        amnt = parser.countTokens();
        enemyThemeNames = new String[amnt];
        enemyThemeSprites = new int[amnt];
        enemyThemeScales = new float[amnt];
        enemyThemePrices = new int[amnt];
        hasEnemyTheme = new boolean[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	enemyThemeNames[i] = parser.nextToken();
        	enemyThemeSprites[i] = Integer.parseInt(parser2.nextToken());
        	enemyThemeScales[i] = Float.parseFloat(parser3.nextToken());
        	enemyThemePrices[i] = Integer.parseInt(parser4.nextToken());
        	// As with ball themes, only enemy theme 0 starts owned.
        	if (i==0)
        		hasEnemyTheme[i]=true;
        	else
        		hasEnemyTheme[i]=false;
        }
        
        parser = new StringTokenizer(skeletonKeys[0],"|");

        parser2 = new StringTokenizer(skeletonKeys[1]);
        parser3 = new StringTokenizer(skeletonKeys[2]);
        parser4 = new StringTokenizer(skeletonKeys[3]);
        amnt = parser.countTokens();
        skeletonKeysNames = new String[amnt];
        skeletonKeysSprites = new int[amnt];
        skeletonKeysScales = new float[amnt];
        skeletonKeysPrices = new int[amnt];
        for (int i = 0; i<amnt; i++)
        {
        	skeletonKeysNames[i] = parser.nextToken();
        	skeletonKeysSprites[i] = Integer.parseInt(parser2.nextToken());
        	skeletonKeysScales[i] = Float.parseFloat(parser3.nextToken());
        	skeletonKeysPrices[i] = Integer.parseInt(parser4.nextToken());
        }
    }


    /**
     * Starts a classic run: three lives, cleared score and combo, the timer at zero counting up,
     * and every unlocked stage made available again.
     */
    public void resetClassic(){
    	bonus_stage = false;
        game_mode=CLASSIC;
        lives = 3;
        score = 0;
        pellets = 0;
        dead = false;
        powerUp = false;
        extraLifeUsed = false;
        time = 0;
    	kills = 0;
        killComboTime = 0;
        resetPlayed();
    }
    
    /**
     * Differs from classic only in the timer, which starts at timeMax and counts down in advance.
     */
    public void resetSurvival(){
    	bonus_stage = false;
        game_mode=SURVIVAL;
        lives = 3;
        score = 0;
        pellets = 0;
        time = timeMax;
        dead = false;
        powerUp = false;
        extraLifeUsed = false;
        this.kills = 0;
        this.killComboTime = 0;
        resetPlayed();
    }
    
    /**
     * Gate mode also clears gateCount, which addGate accumulates during play.
     */
    public void resetGate(){
    	bonus_stage = false;
        game_mode=GATE;
        lives = 3;
        score = 0;
        pellets = 0;
        dead = false;
        powerUp = false;
        extraLifeUsed = false;
        time = 0;
        gateCount = 0;
        this.kills = 0;
        this.killComboTime = 0;
        resetPlayed();
    }

    /**
     * Marks every stage unplayed and rebuilds availableStages in ascending order from the stages
     * getLocked reports as open.
     */
    public void resetPlayed(){
        availableStages.clear();
        for (int i = 0; i<stageCount; i++)
        {
        	played[i] = false;
        	if (!getLocked(i))
        		availableStages.add(i);
        }
    }
    
    /**
     * Restarts the combo window at 3200 ms. advance counts it down and pays out the kills when it
     * reaches zero.
     */
    public void resetKillComboTime(){
    	killComboTime=3200;
    }
    
    /**
     * Call this after a stage ends, while stage and stage_score still describe it. Classic mode
     * checks the highscore and awards the best medal the time qualifies for, upgrading but never
     * downgrading the stored medal. Survival checks only the survival highscore, and gate records
     * the time as fastest. Example: with thresholds 30000/40000/50000, a time of 35000 gives
     * silver, which is stored only if the stage had no medal or bronze.
     */
    public void checkStage(){
        if (game_mode==CLASSIC){
            // The test is strictly greater, so tying the record does not set localHighscore.
            if (stage_score>highscores[stage])
            {
            	localHighscore = true;
                updateStageHighscore(stage, stage_score);
            }
            if (time<minGoldTime[stage]) //3 gold medal
        	{
        		localGold=true; 
        		if (medals[stage]<GOLD)
        			updateStageMedal(stage, GOLD);
        	} else if (time<minSilverTime[stage]) //2 silver medal
        	{
        		localSilver=true; 
        		if (medals[stage]<SILVER)
        			updateStageMedal(stage, SILVER);
        	} else if (time<minBronzeTime[stage]) //1 bronze medal
        	{
        		localBronze=true; 
        		if (medals[stage]<BRONZE)
        			updateStageMedal(stage, BRONZE);
        	} 
        }    
        else if (game_mode==SURVIVAL){
            if (stage_score>survival_highscores[stage])
            {
            	localHighscore = true;
                updateStageSurvivalHighscore(stage, stage_score);
            }
        }
        else if (game_mode==GATE){
            // A stored value of 100 or less is replaced by any time, which is how a stage with no
            // gate record (0) gets its first one.
            if (fastest_times[stage]<=100 || time<fastest_times[stage])
            {
            	localFastestTime = true;
                updateStageFastestTime(stage, time);
            }
        }
    }
    
    /**
     * Prepares the next stage. Outside a bonus stage it clears the flags and stage_score, saves
     * the mode's old record and resets the timer; the record is read at GBGameLoop.STAGE, not at
     * the stage field. A bonus stage only clears stage_score and sets a 10000 ms timer, keeping
     * the flags.
     */
    public void resetStage(){
    	if (!bonus_stage){
        	localHighscore = false;
        	localGold = false;
        	localSilver = false;
        	localBronze = false;
        	localFastestTime = false;
        	stage_score = 0;
            switch (game_mode){
            case CLASSIC:
            	savedStageHighScore=(highscores[GBGameLoop.STAGE]);
                time = 0;
            	break;
            case SURVIVAL:
            	savedStageHighScore=(survival_highscores[GBGameLoop.STAGE]);
                time = timeMax;
                // Survival also zeroes pellets for each stage, while the other modes keep the run
                // total.
                pellets=0;
            	break;
            case GATE:
            	savedStageHighScore=(fastest_times[GBGameLoop.STAGE]);
                time = 0;
                break;
            }
        } else {
        	stage_score = 0;
        	time = 10000;
        }
    }
    

    /*
     * Advances the game a given number of milliseconds
     */
    public void advance(int t)
    {
    	// With stage -1 the timer always counts down and the combo is not processed. Otherwise the
    	// timer moves according to the mode, and the combo window shrinks. Crossing 2000 ms plays
    	// sound 11; reaching 0 plays it again and adds kills*100 to score and stage_score.
    	// Example: killComboTime 2100 with t=200 gives 1900 and the first sound; with 5 kills at
    	// expiry, 500 points are added and bonus_stage is set.
    	if (stage==-1)
    		time-=t;
    	else {
    		switch(game_mode){
    		case CLASSIC:
                time+=t;
    			break;
    		case SURVIVAL:
                time-=t;
    			break;
    		case GATE:
                time+=t;
    			break;
    		}
    		if (killComboTime>0){
    			// ntemp keeps the value from before the subtraction so that crossing 2000 ms is
    			// detected on a single tick.
    			int ntemp = killComboTime;
    	    	killComboTime-=t;
    	    	if (ntemp>2000 && killComboTime<=2000)
    	    		soundLib.playSound(11);
    	    	if (killComboTime<=0){
    	    		soundLib.playSound(11);
    	    		if (kills>=4)
    	    			bonus_stage=true;
    	    		int temp = kills*100;
    	        	score+=temp;
    	        	stage_score+=temp;
    	    		kills = 0;
    	    	}
    		}
    	}
    }
    
    /**
     * Pays out a combo early, with the same kills*100 score and four-kill bonus as advance, then
     * closes the window. It does nothing once the window has run out, because advance has already
     * paid.
     */
    public void addKillsScore(){
    	if (killComboTime>0)
    	{
    		if (kills>=4)
    			bonus_stage=true;
        	int temp = kills*100;
        	score+=temp;
        	stage_score+=temp;
    		kills = 0;
    		killComboTime=0;
    	}
    }
 
    /**
     * Updates the stage highscore
     * @param stage the stage to update
     * @param highscore the highscore to update with
     */
	public void updateStageHighscore(int stage, int highscore){
        // The cache is updated first. The table write happens only when a database was given, so
        // on the preferences path only the in-memory array changes; the other update methods
        // follow the same pattern.
        highscores[stage]=highscore;
        if (gballDB!=null)
        	gballDB.execSQL("UPDATE Stages SET highscore="+highscore+" WHERE stage="+stage+";");
	}

    /**
     * Updates the stage fastest time
     * @param stage the stage to update
     * @param fastest_time the fastest time to update with
     */
	public void updateStageFastestTime(int stage, int fastest_time){
        fastest_times[stage]=fastest_time;
        if (gballDB!=null)
        	gballDB.execSQL("UPDATE Stages SET fastest_time="+fastest_time+" WHERE stage="+stage+";");
	}

    /**
     * Updates the stage medal
     * @param stage the stage to update
     * @param medal the medal to update with
     */
	public void updateStageMedal(int stage, int medal){
        medals[stage]=medal;
        if (gballDB!=null)
        	gballDB.execSQL("UPDATE Stages SET medal="+medal+" WHERE stage="+stage+";");
	}

    /**
     * Updates the stage lock state
     * @param stage the stage to update
     * @param locked 1 if the stage is locked
     */
	public void updateStageLocked(int stage, int locked){
        // Any value other than 1 is cached as unlocked, while the raw value is what goes to the
        // table.
        locks[stage]=locked==1;
        if (gballDB!=null)
        	gballDB.execSQL("UPDATE Stages SET locked="+locked+" WHERE stage="+stage+";");
	}

    /**
     * Updates the stage survival highscore
     * @param stage the stage to update
     * @param highscore the highscore to update with
     */
	public void updateStageSurvivalHighscore(int stage, int highscore){
        survival_highscores[stage]=highscore;
        if (gballDB!=null)
        	gballDB.execSQL("UPDATE Stages SET survival_highscore="+highscore+" WHERE stage="+stage+";");
	}
	
    /**
     * Makes the phone vibrate
     * @param v the time to vibrate in milliseconds
     */
    public void vibrate(int v)
    {
        // Does nothing while vibration is turned off through setCanVibrate.
        if (canVibrate)
            vibrator.vibrate(v);
    }
	
    public int getLives()
    {
        return lives;
    }
    public int getScore()
    {
        return score;
    }
    public int getStageScore()
    {
        return stage_score;
    }
    public int getPellets()
    {
        return pellets;
    }
    public int getPelletsLeft()
    {
        return pelletsLeft;
    }
    public int getTime(){
        return time;
    }
    
    public int getTimeMax(){
    	return timeMax;
    }
    public boolean isDead()
    {
        return dead;
    }
    /**
     * Read-and-clear: it returns true once per death and resets dead, so later calls return false
     * until setDead(true) runs again. isDead reads the flag without clearing it.
     */
    public boolean getDead()
    {
        boolean temp = dead;
        if (dead)
            dead = false;
        return temp;
    }
    public int getDifficulty()
    {
        return difficulty;
    }
    public int getStage()
    {
        return stage;
    }
    public int getStageCount()
    {
        return stageCount;
    }

    public String getStageName(int i)
    {
        return names[i];
    }
    /**
     * Out-of-range indices, including -1, return 0 instead of throwing; getMedal and the threshold
     * getters have no such check.
     */
    public int getHighscore(int i)
    {
    	if (i>-1&&i<highscores.length)
    		return highscores[i];
    	else
    		return 0;
    }
    public int getFastestTime(int i)
    {
    	if (i>-1&&i<fastest_times.length)
    		return fastest_times[i];
    	else
    		return 0;
    }
    public int getMedal(int i)
    {
        return medals[i];
    }
    /**
     * Locks apply only while GBall.isLiteVersion is true. Otherwise every stage reads as unlocked,
     * which also makes resetPlayed and createStageCache offer every stage.
     */
    public boolean getLocked(int i)
    {
    	if (GBall.isLiteVersion)
    		return locks[i];
    	else
    		return false;
    }
    public int getMinGoldTime(int i)
    {
    	return minGoldTime[i];
    }
    public int getMinSilverTime(int i)
    {
    	return minSilverTime[i];
    }
    public int getMinBronzeTime(int i)
    {
    	return minBronzeTime[i];
    }
    public boolean getPlayed(int i)
    {
        return played[i];
    }
    public int getSurvivalHighscore(int i)
    {
    	if (i>-1&&i<survival_highscores.length)
    		return survival_highscores[i];
    	else
    		return 0;
    }
    
    public boolean getAttainedHighscore(){
    	return localHighscore;
    }
    public boolean getAttainedGold(){
    	return localGold;
    }
    public boolean getAttainedSilver(){
    	return localSilver;
    }
    public boolean getAttainedBronze(){
    	return localBronze;
    }
    public boolean getAttainedFastestTime(){
    	return localFastestTime;
    }
    
    /**
     * Returns the live list, so changes made by the caller alter this object's state.
     */
    public LinkedList<Integer> getAvailableStages()
    {
        return availableStages;
    }
    
    public int getGlobalRank(){
    	return globalRank;
    }
    
    public boolean getGlobalHighscore(){
    	return globalHighscore;
    }
    
    public boolean getStageUnlocked(){
    	return stageUnlocked;
    }
    
    public String getMainText(){
    	return mainText;
    }
    
    public String getText(){
    	return text;
    }
    
    public boolean getCanVibrate(){
    	return canVibrate;
    }
    
    public int getGateCount(){
    	return gateCount;
    }
    
    public int getKills(){
    	return kills;
    }
    
    public int getKillComboTime(){
    	return killComboTime;
    }
    
    public int getSavedStageHighScore(){
    	return savedStageHighScore;
    }
    
    public boolean getBonusStage(){
    	return bonus_stage;
    }
        
    public int getAndroidHeads(){
    	return android_heads;
    }
    
    public int getAndroidCost(int stage){
    	return android_cost[stage];
    }
    
    /**
     * Emits the 17 session values separated by spaces, in the same order as the parameters of the
     * int-based loadStats, so splitting and parsing the tokens restores the session. Booleans
     * appear as true or false.
     */
    @Override
    public String toString(){
    	return lives+" "+score+" "+pellets+" "+time+" "+stage_score+" "+pelletsLeft+" "+dead+" "+powerUp+" "+gateCount + " " + kills + " " + killComboTime+" "+bonus_stage+" "+localHighscore+" "+localGold+" "+localSilver+" "+localBronze+" "+localFastestTime;
    }
      
    /**
     * Every entry is followed by a space, including the last.
     */
    public String playedToString(){
    	String data="";

    	for (int i = 0; i<stageCount; i++){
    		data+=this.played[i]+" ";
    	}
    	
    	return data;
    }
    
    public String availableToString(){
    	String data="";

    	for (int i = 0; i<availableStages.size(); i++){
    		data+=this.availableStages.get(i)+" ";
    	}
    	
    	return data;
    }
    
    public int getPowerUps(){
    	return power_ups;
    }
    
    public int getExtraLives(){
    	return extra_lives;
    }
    
    public int getSkeletonKeys(){
    	return skeleton_keys;
    }
    
    public boolean getHasBallTheme(int theme){
    	return hasBallTheme[theme];
    }
    
    public boolean getHasEnemyTheme(int theme){
    	return hasEnemyTheme[theme];
    }
    
    public boolean[] getHasBallThemes(){
    	return hasBallTheme;
    }
    
    public boolean[] getHasEnemyThemes(){
    	return hasEnemyTheme;
    }
    
    private boolean extraLifeUsed;
    public boolean getExtraLifeUsed(){
    	return extraLifeUsed;
    }
    
    public int getCoinsCount(){
    	return coinNames.length;
    }
    
    public String[] getCoinNames(){
    	return coinNames;
    }
    
    public int[] getCoinSprites(){
    	return coinSprites;
    }
    
    public float[] getCoinScales()
    {
    	return coinScales;
    }
    
    public int getBallThemeCount(){
    	return ballThemePrices.length; 
    }
    
    public int getBallThemePrice(int theme){
    	return ballThemePrices[theme];
    }
    
    public int[] getBallThemeSprites(){
    	return ballThemeSprites;
    }
    
    public float[] getBallThemeScales()
    {
    	return ballThemeScales;
    }
    
    public String[] getBallThemeNames(){
    	return ballThemeNames;
    }
    
    public int[] getBallThemePrices(){
    	return ballThemePrices;
    }
    
    public int getPowerUpsCount(){
    	return powerUpsPrices.length; 
    }
    
    public int getPowerUpsPrice(int theme){
    	return powerUpsPrices[theme];
    }
    
    public int[] getPowerUpsSprites(){
    	return powerUpsSprites;
    }
    
    public float[] getPowerUpsScales()
    {
    	return powerUpsScales;
    }
    
    public String[] getPowerUpsNames(){
    	return powerUpsNames;
    }
    
    public int[] getPowerUpsPrices(){
    	return powerUpsPrices;
    }
    
    public int getExtraLivesCount(){
    	return extraLivesPrices.length; 
    }
    
    public int getExtraLivesPrice(int theme){
    	return extraLivesPrices[theme];
    }
    
    public int[] getExtraLivesSprites(){
    	return extraLivesSprites;
    }
    
    public float[] getExtraLivesScales()
    {
    	return extraLivesScales;
    }
    
    public String[] getExtraLivesNames(){
    	return extraLivesNames;
    }
    
    public int[] getExtraLivesPrices(){
    	return extraLivesPrices;
    }
    
    public int getEnemyThemeCount(){
    	return enemyThemePrices.length; 
    }
    
    public int getEnemyThemePrice(int theme){
    	return enemyThemePrices[theme];
    }
    
    public int[] getEnemyThemeSprites(){
    	return enemyThemeSprites;
    }
    
    public float[] getEnemyThemeScales()
    {
    	return enemyThemeScales;
    }
    
    public String[] getEnemyThemeNames(){
    	return enemyThemeNames;
    }
    
    public int[] getEnemyThemePrices(){
    	return enemyThemePrices;
    }
    
    public int getSkeletonKeysCount(){
    	return skeletonKeysPrices.length; 
    }
    
    public int getSkeletonKeysPrice(int theme){
    	return skeletonKeysPrices[theme];
    }
    
    public int[] getSkeletonKeysSprites(){
    	return skeletonKeysSprites;
    }
    
    public float[] getSkeletonKeysScales()
    {
    	return skeletonKeysScales;
    }
    
    public String[] getSkeletonKeysNames(){
    	return skeletonKeysNames;
    }
    
    public int[] getSkeletonKeysPrices(){
    	return skeletonKeysPrices;
    }
    

    /**
     * Writes ownership of theme indices 0–4 as 1 or 0, so at least five themes must be loaded or
     * this throws ArrayIndexOutOfBoundsException.
     */
    public String getBallThemes(){
    	return (hasBallTheme[0]?1:0)+" "+(hasBallTheme[1]?1:0)+" "+(hasBallTheme[2]?1:0)+" "+(hasBallTheme[3]?1:0)+" "+(hasBallTheme[4]?1:0);
    }
    
    public String getEnemyThemes(){
    	return (hasEnemyTheme[0]?1:0)+" "+(hasEnemyTheme[1]?1:0)+" "+(hasEnemyTheme[2]?1:0)+" "+(hasEnemyTheme[3]?1:0)+" "+(hasEnemyTheme[4]?1:0);
    }
    
    /**
     * The values are space-separated with no trailing space, which is the format loadStats reads
     * for PREFS_STAGE_HIGHSCORES; the fastest-time, medal, survival and lock strings follow the
     * same pattern.
     */
    public String getStageHighscores(){
    	String temp = "";
    	for (int i = 0;i<highscores.length;i++){
    		temp+=highscores[i];
    		if (i<highscores.length-1)
    			temp+=" ";
    	}
    	return temp;
    }
    
    public String getStageFastestTimes(){
    	String temp = "";
    	for (int i = 0;i<fastest_times.length;i++){
    		temp+=fastest_times[i];
    		if (i<fastest_times.length-1)
    			temp+=" ";
    	}
    	return temp;
    }
    
    public String getStageMedals(){
    	String temp = "";
    	for (int i = 0;i<medals.length;i++){
    		temp+=medals[i];
    		if (i<medals.length-1)
    			temp+=" ";
    	}
    	return temp;
    }
    
    public String getStageSurvivalHighscores(){
    	String temp = "";
    	for (int i = 0;i<survival_highscores.length;i++){
    		temp+=survival_highscores[i];
    		if (i<survival_highscores.length-1)
    			temp+=" ";
    	}
    	return temp;
    }
    
    /**
     * Locks are written as 1 or 0, and loadStats treats only 1 as locked.
     */
    public String getStageLocks(){
    	String temp = "";
    	for (int i = 0;i<locks.length;i++){
    		temp+=(locks[i]?"1":"0");
    		if (i<locks.length-1)
    			temp+=" ";
    	}
    	return temp;
    }

    /**
     * Adds points to the score
     * @param a the number of points to add
     */
    public void addScore(int a)
    {
        // multiplier is assigned only in the constructor, so it stays 1 and addScore(50) adds
        // exactly 50 to both totals.
        score+= a*multiplier;
        stage_score+=a*multiplier;
    }
    /**
     * Adds pellets to the pellet count
     * @param a the number of pellets to add
     */
    public void addPellets(int a)
    {
        pellets+=a;
    }
    public void setPellets(int a)
    {
        pellets = a;
    }
    public void setPelletsLeft(int a)
    {
        pelletsLeft = a;
    }
    public void removePelletsLeft(int a)
    {
        pelletsLeft -= a;
    }
    /**
     * Ignored while stage is -1, so no lives are lost there.
     */
    public void removeLives(int a)
    {
    	if (stage!=-1)
    		lives-=a;
    }
    /**
     * Any pending combo is paid out immediately, whether a is true or false.
     */
    public void setDead(boolean a)
    {
        dead = a;
        addKillsScore();
    }
    public void setPowerUp(boolean a)
    {
        powerUp = a;
    }
    public void setDifficulty(int a)
    {
        difficulty = a;
    }
    /**
     * A non-negative stage is marked played and removed from availableStages. A value of -1 only
     * sets the field, which advance and removeLives then treat specially.
     */
    public void setStage(int a)
    {
        stage = a;
        if (a>=0){
            played[a] = true;
            for (int i = 0; i<availableStages.size(); i++)
                if (availableStages.get(i)==a)
                    availableStages.remove(i);
        }
    }
    /**
     * -1 means no global rank and clears the flag; any other value is stored as the rank and sets
     * the flag.
     */
    public void setGlobalHighscore(int gR)
    {
    	if (gR==-1){
    		globalRank=-1;
    		globalHighscore=false;
    	} else {
    		globalRank=gR;
    		globalHighscore=true;
    	}
    }
    /**
     * The texts are replaced only when sU is true; clearing the flag keeps the previous texts.
     */
    public void setStageUnlocked(boolean sU, String main, String tex)
    {
    	
    	if (sU){
    		stageUnlocked=sU;
    		mainText = main;
    		text = tex;
    	}else
    		stageUnlocked=sU;
    }
    public void setCanVibrate(boolean v){
    	canVibrate=v;
    }
    public void setGateCount(int gC){
    	gateCount=gC;
    }
    public void addGate(int gC){
    	gateCount+=gC;
    }
    /**
     * Kills count toward both the current combo and the lasting android_heads total.
     */
    public void addKills(int k){
    	kills+=k;
    	android_heads+=k;
    }
    /**
     * Pays out the current combo before replacing the count, so setKills(0) during an active combo
     * still scores it.
     */
    public void setKills(int k){
    	addKillsScore();
    	kills=k;
    }

    public void setBonusStage(boolean bs)
    {
    	bonus_stage=bs;
    }

    public void setAndroidHeads(int ahs)
    {
    	android_heads=ahs;
    }
    
    public void addAnroidHeads(int ahs)
    {
    	android_heads+=ahs;
    }

	/**
	 * Restores the values written by toString, in the same order. game_mode, stage, the stage
	 * records and availableStages are left as they are.
	 */
	public void loadStats(int liv, int sco, int pell, int tim, 
			int sta_sco, int pellLeft,
        boolean dea, boolean pUp, int gCount, int kil, int kilCTime, boolean bStage, boolean lHS, boolean lG, boolean lS, boolean lB, boolean lFT) {
        lives = liv;
        score = sco;
        pellets = pell;
        time = tim;
        stage_score = sta_sco;
        pelletsLeft = pellLeft;
        dead = dea;
        powerUp = pUp;
        gateCount = gCount;
        kills = kil;
        killComboTime = kilCTime;
        bonus_stage = bStage;
        localHighscore = lHS;
        localGold = lG;
        localSilver = lS;
        localBronze = lB;
        localFastestTime = lFT;
	} 
	
	public void setStagePlayed(int st, boolean p)
	{
		played[st] = p;
	}

    /**
     * Together with setStageAvailable, this rebuilds availableStages from saved state;
     * setStageAvailable appends without checking for duplicates.
     */
    public void resetAvailableStages(){
        availableStages.clear();
    }
    
    public void setStageAvailable(int st){
        availableStages.add(st);
    }

    /**
     * Overwrites ownership for one theme; index 0 starts owned because of loadItems.
     */
    public void setHasBallTheme(int theme, boolean isBilled){
    	hasBallTheme[theme] = isBilled;
    }
    
    public void setHasEnemyTheme(int theme, boolean isBilled){
    	hasEnemyTheme[theme] = isBilled;
    }
    
    public void setPowerUps(int amnt){
    	power_ups = amnt;
    }
    
    public void setExtraLives(int amnt){
    	extra_lives = amnt;
    }
    
    public void setSkeletonKeys(int amnt){
    	skeleton_keys = amnt;
    }
    
    public void setLives(int amnt){
    	lives = amnt;
    }
    
    public void setExtraLifeUsed(boolean eLU){
    	extraLifeUsed=eLU;
    }
}
