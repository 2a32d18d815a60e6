/*
 * Keeps a local high-score table in a record store, each record holding a score string then a
 * name, written with writeUTF. saveScore appends while there are fewer than six records; at six or
 * more it overwrites a record chosen by comparing its first field with replacedScore. loadScores
 * reads every record into rows of {name, score} and returns them ordered by sortScores, or null
 * when the store holds no records or cannot be opened. The store is opened and closed within each
 * call.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore {  
	/**
	 * Shared by save and load; changing it starts a new, empty table.
	 */
	private static String storeName="savehiFuelRacing";
	 
	public final void saveScore(String score,String replacedScore,String name)
	    { 
	       // If openRecordStore throws, rs stays null and the close in finally fails inside its
	       // own try.
	       RecordStore  rs=null;
           try 
            {
		           rs = RecordStore.openRecordStore(storeName,true);
		           RecordEnumeration re = rs.enumerateRecords(null, null, false);		           
		           ByteArrayOutputStream baos = new ByteArrayOutputStream();
                   DataOutputStream dos = new DataOutputStream(baos);                   
                   // Field order, score then name, must match the readUTF order in loadScores.
                   dos.writeUTF(score);                   
                   dos.writeUTF(name);                                       
	
                   byte[] bytes = baos.toByteArray();
                    // Six is the table size; below it a new record is simply added.
                    if(rs.getNumRecords()>=6 ){
                    	 // store is full: overwrite the record whose first field matches, else the last one visited
                    	 int rId=-1;
	                     // The enumeration has no comparator, so its order is unspecified and the
	                     // fallback record is not a predictable one.
	                     while (re.hasNextElement() ) {
	                       	rId = re.nextRecordId();
		                    byte[] record = rs.getRecord(rId);
		                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
		                   
		                    String storedScore = dis.readUTF();
		                    if (storedScore.equals(replacedScore)) {
		                    	 break;
		                    }
	                    }
	                     // rId stays -1 only when the enumeration yields no records, in which case
	                     // nothing is written.
	                     if(rId!=-1){
	                    	 rs.setRecord(rId, bytes, 0, bytes.length);
	                     }
	                }else{
	                	 rs.addRecord(bytes, 0, bytes.length);
	                }
	                dos.close();
	       }
        catch(Exception e){  System.out.println("Exception save..store 2" +e);}
        finally{ try{ rs.closeRecordStore(); }catch(Exception e){} }
 
	 }
 
	 
	 public final String[][]  loadScores()
	    { 
	       RecordStore  rs=null; int recsCount=-1;String scores[][]=null;
		   String name = "" ;String score = "";
           try 
            {
		           rs = RecordStore.openRecordStore(storeName,true);
		           RecordEnumeration re = rs.enumerateRecords(null, null, false);
		           // recsCount both sizes the array and acts as a countdown index, so rows fill
		           // from the end back to index 0.
		           recsCount = rs.getNumRecords();
		           if(recsCount!=0)
	           			scores = new String[recsCount][2];		           
	                 while (re.hasNextElement() ) {
	                       	int rId = re.nextRecordId();
		                    byte[] record = rs.getRecord(rId);
		                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
		                    score = dis.readUTF();
		                   	name = dis.readUTF();
		                    recsCount--;
		                    // Rows are {name, score}, the reverse of the record's field order.
		                    scores[recsCount][0] = name;
		                    scores[recsCount][1] = score;
	                    }		           
	       }catch(Exception e){}
	       finally{ try{ rs.closeRecordStore(); }catch(Exception e){} }
	       
	       if(scores!=null){
	    	    return  sortScores(scores);
	       }else
	    	    return null;
	 }
	 
	 /**
	  * Exchange sort: each row j is compared with every later row k and swapped when j's score is
	  * larger, so scores run lowest to highest, e.g. 30, 10, 20 become 10, 20, 30. A score that
	  * Integer.parseInt cannot read throws, which is caught and leaves the array partly sorted.
	  */
	 private static String[][] sortScores(String scores[][]){
		     String tempScore = null;
		     String tempName = null;
		     if(scores!=null)
		     {
		           try
		            {
		              for(int j=0;j<scores.length;j++){
		               for(int k=j;k<scores.length;k++){
		                	int score1 = Integer.parseInt(scores[j][1]);
		                	int score2 = Integer.parseInt(scores[k][1]);
		                if(score1>score2){
		                     tempScore = scores[j][1];
		                     tempName = scores[j][0];
		                     scores[j][1] = scores[k][1];
		                     scores[j][0] = scores[k][0];
		                     scores[k][1] = tempScore;
		                     scores[k][0] = tempName;
		                }//end if
		               }//end for k
		             }//end for j
		            }//end try
		            catch(Exception e){
		            }
		     }
		     return scores;
	   }//end func
	 
}
