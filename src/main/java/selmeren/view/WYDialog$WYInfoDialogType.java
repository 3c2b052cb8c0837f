package selmeren.view;

public enum WYDialog$WYInfoDialogType {
	Type_Normal,
	Type_Scroll
}
