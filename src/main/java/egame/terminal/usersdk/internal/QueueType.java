package egame.terminal.usersdk.internal;

/** 图片任务的排队顺序 */
public enum QueueType {
	FIFO
}
