/*
 * Integer codes for server choice: automatic, main server, backup server.
 */
package cn.com.calvevan.anhuilvyou.net;

public interface ServerType {

	int AUTOMATIC = 0;
	int MAIN_SERVER = 1;
	int BACKUP_SERVER = 2;
}
