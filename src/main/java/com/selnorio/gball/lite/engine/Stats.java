/*
 * Keeps a player's session state (score, lives, timer, pellets, kill combo and one-shot flags)
 * next to a per-stage cache of the SQLite "Stages" table, and writes each beaten record back to
 * that table. The constructor first inserts or updates stage rows from the definition strings,
 * then reads the rows into parallel arrays indexed by stage number. A reset method picks the mode,
 * resetStage clears per-stage values, advance ticks the timer and kill combo each frame, and
 * checkStage compares the finished stage with the stored records. getDead and getPowerUp clear
 * their flag when it is read, so each event is reported once.
 */
package com.selnorio.gball.lite.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.util.Log;

import com.selnorio.gball.lite.GBGameLoop;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class Stats {
	private int[] highscores;
	private int score, stage_score, pellets, pelletsLeft, difficulty;
	private int[] fastest_times;
	private int multiplier, time, timeMax;
	private int[] medals;
	private boolean dead, powerUp;
	private String names[];
	private boolean locks[];
	private int[] minGoldTime;
	private int[] minSilverTime;
	private int[] minBronzeTime;
	private final String TABLE_STAGES = "Stages";
	private boolean[] played;
	private int[] survival_highscores;
	private int stage = 0;
	private int stageCount = 0;
	private LinkedList<Integer> availableStages = new LinkedList<Integer>();
	/**
	 * Set by checkStage when the stage just finished beats a record; cleared by resetStage except
	 * on a bonus stage.
	 */
	private boolean localHighscore = false, localGold = false, localSilver = false, localBronze = false, localFastestTime = false;
	private boolean globalHighscore = false;
	private int globalRank = -1;
	private boolean stageUnlocked = false;
	private String mainText = "", text = "";
	private boolean canVibrate = true;
	private int gateCount = 0;
	/**
	 * killComboMax is the combo window loaded by resetKillComboTime, counted down in the same
	 * units as advance's elapsedTime.
	 */
	private int kills = 0, killComboTime = 0, killComboMax = 3200;
	private int savedStageHighScore = 0;
	private boolean bonus_stage = false;
	private int android_heads = 0;
	private int[] android_cost;
	private Vibrator vibrator;
	private SQLiteDatabase gballDB;
	private SoundLibrary soundLib;
	/**
	 * Medal ranks grow with quality, so "medals[stage] < GOLD" means an upgrade. Mode, difficulty
	 * and medal constants reuse the same numbers, so they must not be compared across groups.
	 */
	public final static int 
		CLASSIC = 0, SURVIVAL = 1, GATE = 2,
		HARD = 2, MEDIUM = 1, EASY = 0,
		GOLD = 3, SILVER = 2, BRONZE = 1;
	/**
	 * Stays -1 until a reset method runs; until then advance's switch matches no case and the
	 * timer does not move.
	 */
	private int game_mode = -1, lives = 0;
	
	/**
	 * The Stages table must already exist. Each string must hold six whitespace-separated tokens,
	 * as createStageTable parses them.
	 */
	public Stats(String[] st, Vibrator vib, SQLiteDatabase db, SoundLibrary sLib){
		lives = 0; 
		score = 0; 
		pellets = 0; 
		multiplier = 1; 
		time = 0;
		timeMax = 45000;
		stage_score = 0; 
		pelletsLeft = 0; 
		dead = false; 
		powerUp = false;
		difficulty = 1;
		vibrator = vib;
		gballDB = db;
		soundLib = sLib;
		createStageTable(st);
		createStageCache(st.length); 
	}
	public void resetClassic(){
		bonus_stage = false;
		game_mode = CLASSIC;
		lives = 3;
		score = 0;
		pellets = 0;
		dead = false;
		powerUp = false;
		time = 0;
		kills = 0;
		killComboTime = 0;
		resetPlayed();
	}
	public void resetSurvival(){
		bonus_stage = false;
		game_mode = SURVIVAL;
		lives = 3;
		score = 0;
		pellets = 0;
		time = timeMax;
		dead = false;
		powerUp = false;
		kills = 0;
		killComboTime = 0;
		resetPlayed();
	}
	public void resetGate(){
		bonus_stage = false;
		game_mode = GATE;
		lives = 3;
		score = 0;
		pellets = 0;
		dead = false;
		powerUp = false;
		time = 0;
		gateCount = 0;
		kills = 0;
		killComboTime = 0;
		resetPlayed();
	}
	/**
	 * Rebuilds the pool of unplayed stages from the unlocked ones, in index order.
	 */
	public void resetPlayed(){
		int i;
		availableStages.clear();
		for(i = 0; i < stageCount; i++){
			played[i] = false;
			if(locks[i] == false) availableStages.add(i);
		}
	}
	public void resetKillComboTime(){
		killComboTime = killComboMax;
	}
	@SuppressWarnings("static-access")
	public void checkStage(){
		// Medal thresholds use a strict "<" and are tried best first. With gold 20000, silver
		// 30000 and time 25000, the result is silver. A stored medal is only ever raised.
		if(game_mode == CLASSIC){
			if(stage_score > highscores[stage]){ 
				localHighscore = true;
				updateStageHighscore(stage, stage_score);
			}
			if(time < minGoldTime[stage]){
				localGold = true;
				if(medals[stage] < GOLD) updateStageMedal(stage, GOLD);	
			}
			else if(time < minSilverTime[stage]){
				localSilver = true;
				if(medals[stage] < SILVER) updateStageMedal(stage, SILVER);
			}
			else if(time < minBronzeTime[stage]){
				localBronze = true;
				if(medals[stage] < BRONZE) updateStageMedal(stage, BRONZE);
			}
		}
		else if(game_mode == SURVIVAL){
			if(stage_score > survival_highscores[stage]){
				localHighscore = true;
				updateStageSurvivalHighscore(stage, stage_score);
			}
		}
		else if(game_mode == GATE){
			// A stored fastest time of 0 means no time has been recorded yet, so any time wins.
			if(fastest_times[stage] == 0 || time < fastest_times[stage] ){
				localFastestTime = true;
				updateStageFastestTime(stage, time);
			}
		}
	}
	public void resetStage(){
		// On a bonus stage the record flags and saved record are kept. Only the stage score is
		// cleared and a 10000 countdown is set.
		if(!bonus_stage){
			localHighscore = false; localGold = false; localSilver = false; localBronze = false; localFastestTime = false;
			stage_score = 0;
			switch(game_mode){
				case CLASSIC:
				{
					// This is read before checkStage can overwrite the record, so it keeps the
					// previous best for display. In GATE mode it holds a time, not a score. The
					// index comes from GBGameLoop.STAGE, not this object's stage field.
					savedStageHighScore = highscores[GBGameLoop.STAGE];
					time = 0;
					break;
				}
				case SURVIVAL:
				{
					savedStageHighScore = survival_highscores[GBGameLoop.STAGE];
					time = timeMax;
					pellets = 0;
					break;
				}
				case GATE:
				{
					savedStageHighScore = fastest_times[GBGameLoop.STAGE];
					time = 0;
					break;
				}
			}
		}
		else{
			stage_score = 0;
			time = 10000;
		}
	}
	public void createStageTable(String[] stages){
		// The row count, taken before the loop, decides per index whether to update or insert.
		// Existing rows only get new medal thresholds, so their records, name and lock state
		// survive.
		Cursor c = gballDB.rawQuery("SELECT * FROM " + TABLE_STAGES,null);
		// This local shadows the stageCount field, which createStageCache sets later.
		int stageCount = stages.length;
		android_cost = new int[stageCount];
		int stageCountOnFile = c.getCount();
		c.close();
		for(int i = 0; i < stageCount; i++){
			// Expected tokens are: name, locked flag, gold, silver and bronze thresholds, cost.
			// Because the tokenizer splits on whitespace, a name can't contain spaces. Too few
			// tokens throw from nextToken, and a non-number throws from parseInt.
			StringTokenizer part = new StringTokenizer(stages[i]);
			String name = part.nextToken();
			int locked = Integer.parseInt(part.nextToken());
			int minGold = Integer.parseInt(part.nextToken());
			int minSilver = Integer.parseInt(part.nextToken());
			int minBronze = Integer.parseInt(part.nextToken());
			android_cost[i] = Integer.parseInt(part.nextToken());
			if( i < stageCountOnFile ){
				gballDB.execSQL("UPDATE Stages SET minimum_gold=" + minGold + ", minimum_silver=" + minSilver + ", minimum_bronze=" + minBronze + " WHERE stage=" + i + ";");
			}
			else{
				// The name is bound as a parameter, while the numeric fields are written into the
				// SQL text.
				gballDB.execSQL("INSERT INTO Stages (stage, name, highscore, fastest_time, medal, locked, minimum_gold, minimum_silver, minimum_bronze, survival_highscore) VALUES (" + i + ", ?, " + 0 + ", " + 0 + ", " + 0 + ", " + locked + ", " + minGold + ", " + minSilver + ", " + minBronze + ", " + 0 + ");", new Object[] { name });
			}
		}
	}
	public void createStageCache(int stageCount) {
		this.stageCount = stageCount;
		names = new String[stageCount];
        highscores = new int[stageCount];			
		fastest_times = new int[stageCount];
		medals = new int[stageCount];
		locks = new boolean[stageCount];
		minGoldTime = new int[stageCount];
		minSilverTime = new int[stageCount];
		minBronzeTime = new int[stageCount];
		played = new boolean[stageCount];
		survival_highscores = new int[stageCount];
		// Every column is read as text and parsed, so each stored value must be a decimal integer.
		Cursor c = gballDB.rawQuery("SELECT * FROM " + TABLE_STAGES,null);	
        int nameIndex = c.getColumnIndex("name");
        int highscoreIndex = c.getColumnIndex("highscore");
        int fastestIndex = c.getColumnIndex("fastest_time");
        int medalIndex = c.getColumnIndex("medal");
        int lockIndex = c.getColumnIndex("locked");
        int minGoldIndex = c.getColumnIndex("minimum_gold");
        int minSilverIndex = c.getColumnIndex("minimum_silver");
        int minBronzeIndex = c.getColumnIndex("minimum_bronze");
        int survivalIndex = c.getColumnIndex("survival_highscore");
        // Row i of the cursor becomes stage i. The table needs at least stageCount rows, which
        // createStageTable supplies when it is run first with the same list.
        c.moveToFirst();
        for(int i = 0; i < stageCount; i++){
	    	names[i] = c.getString(nameIndex);
	        highscores[i] = Integer.parseInt(c.getString(highscoreIndex));
	        fastest_times[i] = Integer.parseInt(c.getString(fastestIndex));
	        medals[i] = Integer.parseInt(c.getString(medalIndex));
	        locks[i] = (Integer.parseInt(c.getString(lockIndex)) == 1) ? true : false;
	        minGoldTime[i] = Integer.parseInt(c.getString(minGoldIndex));
	        minSilverTime[i] = Integer.parseInt(c.getString(minSilverIndex));
	        minBronzeTime[i] = Integer.parseInt(c.getString(minBronzeIndex));
	        played[i] = false;
	        survival_highscores[i] = Integer.parseInt(c.getString(survivalIndex));
	        if(locks[i] == false) availableStages.add(i);
	        c.moveToNext();
		}
        c.close();
	}
	public void advance(int elapsedTime){
		// With stage -1 the timer counts down in every mode, and the kill combo is not advanced.
		if(stage == -1){ 
			time -= elapsedTime; 
		}
		else{
			switch(game_mode){
				case CLASSIC:
				case GATE:
				{
					time += elapsedTime;
					Log.v("Stats","Pellets: "+pellets);
					break;
				}
				case SURVIVAL:
				{
					time -= elapsedTime;
					break;
				}
			}
			
			if(killComboTime > 0){
				int killTime = killComboTime;
				killComboTime -= elapsedTime;
				// A warning sound plays once as the combo crosses 2000 remaining. For example, at
				// 2100 with an elapsed time of 200 it drops to 1900 and the sound plays.
				if(killTime > 2000 && killComboTime <= 2000) soundLib.playSound(11);
				if(killComboTime <= 0){
					soundLib.playSound(11);
					// When the window ends, the kills are banked at 100 each into both scores.
					// Five kills give 500, and four or more arm the bonus stage.
					if(kills >= 4) bonus_stage = true;
					int added = kills * 100;
					score += added;
					stage_score += added;
					kills = 0;
				}
			}
		}
	}
	/**
	 * Banks a running combo early with the same rule as advance, then ends the combo. Without a
	 * running combo it does nothing.
	 */
	public void addKillsScore(){
		if(killComboTime > 0){
			if(kills >= 4) bonus_stage = true;
			int added = kills * 100;
			score += added;
			stage_score += added;
			kills = 0;
			killComboTime = 0;
		}
	}
	/**
	 * Each update method writes the cache first, then the matching row keyed by stage index.
	 */
	public void updateStageHighscore(int stage, int highscore){
		highscores[stage] = highscore;
		gballDB.execSQL("UPDATE Stages SET highscore=" + highscore + " WHERE stage=" + stage + ";");
	}
	public void updateStageFastestTime(int stage, int fastest_time){
		fastest_times[stage] = fastest_time;
		gballDB.execSQL("UPDATE Stages SET fastest_time=" + fastest_time + " WHERE stage=" + stage + ";");
	}
	public void updateStageMedal(int stage, int medal){
		medals[stage] = medal;
		gballDB.execSQL("UPDATE Stages SET medal=" + medal + " WHERE stage=" + stage + ";");
	}
	public void updateStageLocked(int stage, int locked){
		locks[stage] = (locked == 1) ? true : false;
		gballDB.execSQL("UPDATE Stages SET locked=" + locked + " WHERE stage=" + stage + ";");
	}
	public void updateStageSurvivalHighscore(int stage, int highscore){
		survival_highscores[stage] = highscore;
		gballDB.execSQL("UPDATE Stages SET survival_highscore=" + highscore + " WHERE stage=" + stage + ";");
	}
	public void vibrate(int millieconds){
		if(canVibrate) vibrator.vibrate(millieconds);
	}
	
	public int getLives(){
		return lives;
	}
	public int getScore(){
		return score;
	}
	public int getStageScore(){
		return stage_score;
	}
	public int getPellets(){
		return pellets;
	}
	public int getPelletsLeft(){
		return pelletsLeft;
	}
	public int getTime(){
		return time;
	}
	public int getTimeMax(){
		return timeMax;
	}
	public boolean isDead(){
		return dead;
	}
	//getDead method. Turns Dead back to false after returning true.
	public boolean getDead(){
		boolean temp;
		if(dead){
			dead = false;
			temp = true;
		}
		else{
			temp = dead;
		}
		return temp;
	}
	//getPowerUp method. Turns PowerUp back to false after returning true.
	public boolean getPowerUp(){
		boolean temp;
		if(powerUp){
			powerUp = false;
			temp = true;
		}
		else{
			temp = powerUp;
		}
		return temp;
	}
	
	public int getDifficulty(){
		return difficulty;
	}
	public int getStage(){
		return stage;
	}
	public int getStageCount(){
		return stageCount;
	}
	public String getStageName(int i){
		return names[i];
	}
	public int getHighscore(int i){
		return highscores[i];
	}
	public int getFastestTime(int i){
		return fastest_times[i];
	}
	public int getMedal(int i){
		return medals[i];
	}
	public boolean getLocked(int i){
		return locks[i];
	}
	public int getMinGoldTime(int i){
		return minGoldTime[i];
	}
	public int getMinSilverTime(int i){
		return minSilverTime[i];
	}
	public int getMinBronzeTime(int i){
		return minBronzeTime[i];
	}
	public boolean getPlayed(int i){
		return played[i];
	}
	public int getSurvivalHighscore(int i){
		return survival_highscores[i];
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
	public LinkedList<Integer> getAvailableStages(){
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
	public int getAndroidCost(int index){
		return android_cost[index];
	}
	/**
	 * Only this path scales by multiplier; the kill bonus is added unscaled.
	 */
	public void addScore(int amnt){
		int added = amnt * multiplier;
		score += added;
		stage_score += added;
	}
	public void addPellets(int amnt){
		pellets += amnt;
	}
	public void setPellets(int amnt){
		pellets = amnt;
	}
	public void setPelletsLeft(int amnt){
		pelletsLeft = amnt;
	}
	public void removePelletsLeft(int amnt){
		pelletsLeft -= amnt;
	}
	public void removeLives(int amnt){
		// With stage -1 no lives are lost.
		if(stage != -1) lives -= amnt;
	}
	/**
	 * Any call, whether true or false, banks a running kill combo first.
	 */
	public void setDead(boolean d){
		dead = d;
		addKillsScore();
	}
	public void setPowerUp(boolean d){
		powerUp = d;
	}
	public void setDifficulty(int d){
		difficulty = d;
	}
	/**
	 * A negative stage number is stored but marks nothing as played. A valid stage is removed from
	 * the unplayed pool; the Integer from get is unboxed for the comparison.
	 */
	public void setStage(int s){
		stage = s;
		if(s >= 0){
			played[s] = true;
			for(int x = 0; x < availableStages.size(); x++){
				if(availableStages.get(x) == s) availableStages.remove(x);
			}
		}
	}
	public void setGlobalHighscore(int i){
		// -1 means no global rank, and any other value is taken as the rank.
		if(i == -1){
			globalRank = -1;
			globalHighscore = false;
		}
		else{
			globalRank = i;
			globalHighscore = true;
		}
	}
	public void setStageUnlocked(boolean sU, String main, String tex){
		// When the flag is false, the previous texts are left unchanged.
		if(sU == true){
			stageUnlocked = sU;
			mainText = main;
			text = tex;
		}
		else{
			stageUnlocked = sU;
		}
	}
	public void setCanVibrate(boolean v){
		canVibrate = v;
	}
	public void setGateCount(int gC){
		gateCount = gC;
	}
	public void addGate(int g){
		gateCount += g;
	}
	public void addKills(int k){
		kills += k;
		// android_heads keeps counting across combos and is not cleared when kills are banked.
		android_heads += k;
	}
	public void setKills(int k){
		// A running combo is banked before the count is overwritten, so those kills still score.
		addKillsScore();
		kills = k;
	}
	public void setBonusStage(boolean bs){
		bonus_stage = bs;
	}
	public void setAndroidHeads(int ahs){
		android_heads = ahs;
	}
	public void addAnroidHeads(int ahs){
		android_heads += ahs;
	}
}
